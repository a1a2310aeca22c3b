/*
 * Shows the current character in a one-character text field on its own form, so the user can copy
 * it with the device's text tools; the OK command returns the display to the canvas.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class CForm implements CommandListener{
    public Form             cf;
    public TextField        tf;
    public boolean      clicked;
    public Command          ok;


    public CForm(){
        //конструктор окна для записи символа в текстовое поле с устройства
        cf=new Form("Копируй этот символ");
        // Maximum size 1, so the field holds just the one character.
        tf=new TextField("","",1,TextField.ANY);
        cf.append(tf);
        ok = new Command("Ok",Command.OK,0);
        cf.addCommand(ok);
        cf.setCommandListener(this);
        }


    public void CopyChar(int charCode){
        //показываем символ в поле ввода, чтобы пользователь мог его скопировать
        clicked=true;
        CMidlet.display.setCurrent(cf);
        tf.setString(""+((char)charCode));
        try{
            Thread.sleep(100);
            }
        catch(InterruptedException e){
            e.printStackTrace();
            }
        }


    public void commandAction(Command command, Displayable displayable){
        //кнопка нажата
        clicked=true;
        // Any command on the form switches back to the shared canvas kept in CMidlet.
        if(clicked)CMidlet.display.setCurrent(CMidlet.canvas);
        }
}
