/*
 * Shows one character as an enlarged glyph on a full-screen canvas, together with its numeric
 * code. The user can browse codes, type a code, copy the character, or pick one from a text field.
 * The canvas repaints itself continuously. Each paint applies the key last stored by the key
 * callbacks, through view or edit depending on the edit flag, on top of an off-screen image. draw
 * refills that image only when the character or the screen size changes. The static charCode and
 * setchar let the input form hand in a new character, which the next paint redraws.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class CCanvas extends Canvas{
    /**
     * Last known screen size; paint compares it with the current size to detect a change.
     */
    private int             width;
    private int             height;
    private int          fontHeight;
    private int           newWidth;
    private int          newHeight;
    private Font              font;
    /**
     * Enlargement factor set by draw; each font pixel becomes a zoom by zoom block.
     */
    private int              zoom;
    /**
     * Off-screen image holding the whole frame; it persists between paints, so edit and view only
     * overwrite parts of it.
     */
    private Image           screen;
    private Image             tile;
    private Graphics screenGraphics;
    private int               index;
    private int               copy;
    /**
     * Key last reported by the key callbacks and consumed by view or edit; 0 means none.
     */
    private int            keyCode;
    private int          charWidth;
    private int            originX;
    private int            originY;
    /**
     * Code of the character shown, kept in 0..65535 except while typing in edit mode, where it can
     * reach 99999.
     */
    static  int           charCode;
    /**
     * Set by setchar to ask the next paint to redraw the glyph.
     */
    static  boolean        setchar;
    private boolean            edit;
    private CForm         copychar;
    private CGForm         getchar;
    /**
     * Time of the last key press, used by paint so that a fresh press acts once.
     */
    private long         pressTime;


    public CCanvas(){
        setFullScreenMode(true);
        width=getWidth();
        height=getHeight();
        font=Font.getDefaultFont();
        fontHeight=font.getHeight();
        screen=Image.createImage(width, height);
        screenGraphics=screen.getGraphics();
        charCode=666;
        draw(screenGraphics);
        edit=false;
        setchar=false;
        copychar=new CForm();
        getchar=new CGForm();
        }


    protected void paint(Graphics g){
        // When width or height changed, the off-screen image keeps its old size, so it is rebuilt
        // and the glyph redrawn.
        newWidth=getWidth();
        newHeight=getHeight();
        if(newWidth!=width||newHeight!=height){
            width=newWidth;
            height=newHeight;
            screen=Image.createImage(width,height);
            screenGraphics=screen.getGraphics();
            draw(screenGraphics);
            }
        
        if(setchar){
            setchar=false;
            draw(screenGraphics);
        }

        if(edit)edit(screenGraphics);else view(screenGraphics);
        g.drawImage(screen,0,0,Graphics.TOP|Graphics.LEFT);
        // Requesting another paint keeps the canvas redrawing, which is how keys get polled.
        repaint();
        // Within 100 ms of a press the key is cleared after acting, so a tap acts once; after that
        // a held key stays set and acts every frame until keyReleased clears it.
        if(System.currentTimeMillis()-pressTime<100L)keyCode=0;
        }


    private void draw(Graphics g){
        //рисуем в большом размере заданный символ
        //background
        g.setColor(155,55,255);
        g.fillRect(0, 0, width, height);
        //text
        g.setColor(0,0,0);
        g.drawString("Символ", 0, height-fontHeight, Graphics.TOP|Graphics.LEFT);
        g.drawString("Выход", width, height-fontHeight, Graphics.TOP|Graphics.RIGHT);
        g.drawString("<"+charCode+">", width/2, 0, Graphics.HCENTER|Graphics.TOP);
        g.drawChar((char)charCode, width/2, height-fontHeight, Graphics.HCENTER|Graphics.TOP);
        //char
        charWidth=font.charWidth((char)charCode);
        // A character of zero width has nothing to enlarge.
        if(charWidth==0)return;
        // Zoom is the smaller of how many font heights fit between the top and bottom text rows
        // and how many character widths fit across; height 320, font height 16, width 240 and
        // character width 10 give (320-32)/16=18 and 240/10=24, so zoom 18 and origin (30,16).
        zoom=(height-fontHeight*2)/fontHeight;
        if(width/charWidth<zoom)zoom=width/charWidth;
        originX=(width-charWidth*zoom)/2;
        originY=(height-fontHeight*zoom)/2;
        // The glyph is drawn at normal size at the origin and then stretched in place on the
        // off-screen image.
        g.drawChar((char)charCode, originX, originY, Graphics.TOP|Graphics.LEFT);
        // Each one-pixel column is copied zoom times to the right, starting from the last column,
        // so no column is overwritten before it is copied.
        for(index=charWidth-1;index>=0;index--){
            tile=Image.createImage(screen,originX+index,originY,1,fontHeight,Sprite.TRANS_NONE);
            for(copy=0;copy<zoom;copy++)g.drawImage(tile, originX+zoom*index+copy, originY, Graphics.TOP|Graphics.LEFT);
        }
        // Rows are stretched the same way, bottom row first, across the already widened width
        // charWidth*zoom.
        for(index=fontHeight-1;index>=0;index--){
            tile=Image.createImage(screen,originX,originY+index,charWidth*zoom,1,Sprite.TRANS_NONE);
            for(copy=0;copy<zoom;copy++)g.drawImage(tile, originX, originY+zoom*index+copy, Graphics.TOP|Graphics.LEFT);
        }
    }


    private void edit(Graphics g){
        //правим код символа
        if((keyCode>=KEY_NUM0)&&(keyCode<=KEY_NUM9))charCode=charCode*10+keyCode-KEY_NUM0;
        // Only the last five digits are kept, so 12345 followed by 6 becomes 23456.
        if(charCode>99999)charCode%=100000;
        //background
        g.setColor(255,255,255);
        g.fillRect(0, 0, width, fontHeight);
        g.fillRect(0, height-fontHeight, width, fontHeight);
        //text
        g.setColor(0,0,0);
        g.drawString("Принять", 0, height-fontHeight, Graphics.TOP|Graphics.LEFT);
        g.drawString("Стереть", width, height-fontHeight, Graphics.TOP|Graphics.RIGHT);
        g.drawString(">"+charCode+"<", width/2, 0, Graphics.HCENTER|Graphics.TOP);
        switch (keyCode){
            case -7:
            case KEY_POUND:
                // Drops the last digit, so 123 becomes 12.
                charCode/=10;
                break;
            case -6:
            case KEY_STAR:
                // On accept the code is clamped to 65535 and the glyph view is redrawn before
                // leaving edit mode.
                if(charCode>Character.MAX_VALUE)charCode=Character.MAX_VALUE;
                draw(g);
                edit=false;
                break;
            }
        }


    private void view(Graphics g){
        switch (keyCode){
            case -6:
            case KEY_STAR:
                //копировать в буфер обмена символ
                copychar.CopyChar(charCode);
                // Clearing the key stops a held key from reopening the copy form on every frame.
                keyCode=0;
                break;
            case -5:
            case KEY_NUM5:
                //ввести вручную код символа, который нужно показать
                edit=true;
                break;
            case -4:
            case KEY_NUM6:
                //вперед, листаем
                charCode++;
                // Browsing wraps between 0 and 65535 in both directions.
                if(charCode>Character.MAX_VALUE)charCode=0;
                draw(g);
                break;
            case -3:
            case KEY_NUM4:
                //назад
                charCode--;
                if(charCode<0)charCode=Character.MAX_VALUE;
                draw(g);
                break;
            case -7:
            case KEY_POUND:
                //выход выбран
                CMidlet.midlet.destroyApp(true);
                break;
            case KEY_NUM0:
                //getchar
                getchar.GetChar();
                break;
            }
        }


    static void setchar(int gc) {
        // Called by CGForm; the glyph is redrawn on the next paint, not here.
        charCode = gc;
        setchar = true;
    }


    protected void keyPressed(int code){
        //нажата клавиша
        pressTime=System.currentTimeMillis();
        keyCode=code;
        }

    
    protected void keyRepeated(int code){
        //удерживается клавиша
        keyCode=code;
        }


    protected void keyReleased(int code){
        //отпущена клавиша
        keyCode=0;
        }
    }
