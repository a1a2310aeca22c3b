/*
 * Starts the program: the constructor puts the midlet, canvas and display in static fields that
 * the canvas and both forms use to switch screens and exit, and startApp shows the canvas.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class CMidlet extends MIDlet{
    static  CMidlet     midlet;
    static  CCanvas     canvas;
    static  Display    display;


    public CMidlet(){
        //конструктор
        midlet=this;
        canvas=new CCanvas();
        display=Display.getDisplay(this);
        }

    
    public void startApp(){
        //пуск - показать поле
        display.setCurrent(canvas);
        }


    public void pauseApp(){
        }


    public void destroyApp(boolean cond){
        //выход принудительно
        notifyDestroyed();
        }
    }
