/*
 * Runs CMidlet in MicroEmulator's headless host under JUnit, launching it afresh before each test
 * and then driving it through DisplayAccess key and command calls. Each step polls for the visible
 * or static-field effect (CCanvas.charCode, the current displayable, or pixels read from the
 * emulator's display image) rather than sleeping. The press, ok and waitFor helpers carry that
 * pattern, and pixel and glyphColumns turn the display image into checkable colours and glyph
 * edges.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEMutableImage;
import org.microemu.device.ui.CommandUI;

/**
 * Starts CMidlet in MicroEmulator's headless host, as the phone's runtime would, and works each job
 * through the host's keys and commands. The canvas acts on a key on its next frame, so every key is
 * held until its effect is seen.
 */
public class CMidletTest{
    /**
     * Compared against pixel(), which masks off alpha, so these hold only the RGB bits.
     */
    private static final int PURPLE=0x9b37ff;
    private static final int WHITE=0xffffff;
    private DisplayAccess display;


    @Before
    public void start(){
        Headless.main(new String[]{"--appclassloader", "system", "CMidlet"});
        display=MIDletBridge.getMIDletAccess().getDisplayAccess();
        // Until the first frame is painted the display image can be missing, so the purple
        // background also shows that drawing has begun.
        waitFor(() -> display.getCurrent()==CMidlet.canvas && pixel(0, 0)==PURPLE);
    }


    @Test
    public void startShowsCharacter666Enlarged(){
        assertEquals(666, CCanvas.charCode);
        // the glyph is stretched to several times its own width
        int[] columns=glyphColumns();
        assertTrue(columns[1]-columns[0]>4*Font.getDefaultFont().charWidth((char)666));
    }


    @Test
    public void browseGoesForwardAndBack(){
        // From 666, key 54 steps up to 667 and key 52 steps back; -4 and -3 repeat the same pair.
        press(54, () -> CCanvas.charCode==667);
        press(52, () -> CCanvas.charCode==666);
        press(-4, () -> CCanvas.charCode==667);
        press(-3, () -> CCanvas.charCode==666);
    }


    @Test
    public void editKeepsFiveDigitsErasesAndClampsOnAccept(){
        // Key -5 enters edit mode, which shows as a white background.
        press(-5, () -> pixel(0, 0)==WHITE);
        press(54, () -> CCanvas.charCode==6666);
        press(54, () -> CCanvas.charCode==66666);
        // A sixth digit replaces the last one rather than extending: 66666 then 1 gives 66661.
        press(49, () -> CCanvas.charCode==66661);
        // Keys 35 and -7 each drop the last digit: 66661 to 6666 to 666.
        press(35, () -> CCanvas.charCode==6666);
        press(-7, () -> CCanvas.charCode==666);
        press(55, () -> CCanvas.charCode==6667);
        press(55, () -> CCanvas.charCode==66677);
        // In edit mode 42 accepts; 66677 exceeds the char range and is clamped to 65535, and the
        // next step wraps to 0.
        press(42, () -> pixel(0, 0)==PURPLE);
        assertEquals(65535, CCanvas.charCode);
        press(54, () -> CCanvas.charCode==0);
    }


    @Test
    public void copyShowsTheCharacterInItsFormAndOkReturns(){
        // In browse mode the same key 42 opens the copy form instead of accepting.
        press(42, () -> display.getCurrent() instanceof Form);
        Form form=(Form)display.getCurrent();
        assertEquals("Копируй этот символ", form.getTitle());
        assertEquals(String.valueOf((char)666), ((TextField)form.get(0)).getString());
        ok();
        waitFor(() -> display.getCurrent()==CMidlet.canvas);
    }


    @Test
    public void inputFormShowsTheTypedCharacterCode(){
        press(48, () -> display.getCurrent() instanceof Form);
        Form form=(Form)display.getCurrent();
        assertEquals("Input Char", form.getTitle());
        ((TextField)form.get(0)).setString("A");
        ok();
        waitFor(() -> CCanvas.charCode==65 && display.getCurrent()==CMidlet.canvas);
        // Reopening gives back the same Form with its field cleared, and accepting it empty sets
        // the code to 0.
        press(48, () -> display.getCurrent()==form);
        assertEquals("", ((TextField)form.get(0)).getString());
        ok();
        waitFor(() -> CCanvas.charCode==0 && display.getCurrent()==CMidlet.canvas);
        // character 0 has no width; browsing from it wraps both ways
        press(52, () -> CCanvas.charCode==65535);
        press(54, () -> CCanvas.charCode==0);
    }


    @Test
    public void exitHandsTheDisplayBackToTheLauncher(){
        press(35, () -> MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    }


    @Test
    public void resizeRedrawsTheCharacterCentred(){
        ((DeviceDisplayImpl)DeviceFactory.getDevice().getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, 150, 180));
        display.sizeChanged();
        // at 176 wide the glyph's middle is at 88; within two pixels of 75 it is centred again
        waitFor(() -> Math.abs(glyphColumns()[0]+glyphColumns()[1]-150)<=4);
    }


    /**
     * The key stays down until the effect appears, so the release cannot arrive before the
     * canvas's next frame has read it.
     */
    private void press(int key, BooleanSupplier effect){
        display.keyPressed(key);
        waitFor(effect);
        display.keyReleased(key);
    }


    private void ok(){
        // Fires the first command of the current screen, which these forms use as OK.
        display.commandAction(((CommandUI)display.getCurrentUI().getCommandsUI().get(0)).getCommand(), display.getCurrent());
    }


    private static void waitFor(BooleanSupplier condition){
        // Five-second deadline; on expiry assertTrue fails the test with "timed out", and yield
        // lets the emulator's threads run meanwhile.
        long end=System.currentTimeMillis()+5000;
        while(!condition.getAsBoolean()){
            assertTrue("timed out", System.currentTimeMillis()<end);
            Thread.yield();
        }
    }


    private static int pixel(int x, int y){
        J2SEMutableImage image=(J2SEMutableImage)DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
        // The -1 for a missing image lies outside the masked RGB range, so it never equals PURPLE
        // or WHITE.
        return image==null ? -1 : ((BufferedImage)image.getImage()).getRGB(x, y)&0xffffff;
    }


    /** Leftmost and rightmost columns that are not background, between the text rows. */
    private static int[] glyphColumns(){
        // One font height is skipped at the top and bottom, where the text rows are drawn.
        int rows=Font.getDefaultFont().getHeight();
        // With no non-purple pixel the result stays {MAX_VALUE, -1}.
        int[] columns={Integer.MAX_VALUE, -1};
        for(int y=rows;y<CMidlet.canvas.getHeight()-rows;y++){
            for(int x=0;x<CMidlet.canvas.getWidth();x++){
                if(pixel(x, y)!=PURPLE){
                    columns[0]=Math.min(columns[0], x);
                    columns[1]=Math.max(columns[1], x);
                }
            }
        }
        return columns;
    }
}
