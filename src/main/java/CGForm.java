/*
 * Asks the user for a character in a one-character field and, on OK, passes its code to the canvas
 * through the static CCanvas.setchar before showing the canvas again.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class CGForm implements CommandListener{
    public Form             cf;
    public TextField        tf;
    public Command          ok;


    public CGForm(){
        //конструктор окна для ввода символа в текстовое поле с устройства
        cf=new Form("Input Char");
        tf=new TextField("","",1,TextField.ANY);
        cf.append(tf);
        ok = new Command("ok",Command.OK,0);
        cf.addCommand(ok);
        cf.setCommandListener(this);
        }


    public void GetChar(){
        //показываем пустое поле для ввода символа
        CMidlet.display.setCurrent(cf);
        // The field is cleared each time, so an earlier entry is not reused.
        tf.setString("");
        }


    public void commandAction(Command command, Displayable displayable){
        //кнопка нажата
        int charCode=0;
        try{
            charCode=tf.getString().charAt(0);
            }
        catch(Throwable t){
            // An empty field makes charAt throw, which falls back to code 0.
            charCode=0;
            }
        CCanvas.setchar(charCode);
        CMidlet.display.setCurrent(CMidlet.canvas);
        }
}
