/*
 * Shows a char buffer as wrapped text on a canvas and lets the user scroll it and edit part of it.
 * paint lays rows out from topLine and records each row start in lineIndex; scroll keys move the
 * index cursor and read the new topLine back, so they depend on an earlier paint. The edit command
 * copies a fragment from topLine into a TextState box, and OK splices the edited text back in its
 * place. Every editor adds itself to the static openEditors list, which keys 10 and 11 cycle
 * through.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import main.WMLEditor;

public final class TextEditor extends GameCanvas implements CommandListener {
	private LineIndex  lineIndex = new LineIndex();

    /**
     * Holds textLength used characters followed by spare room; append and growBuffer enlarge it by
     * at least 5120 characters at a time.
     */
    public char[]      text = new char[1024 * 5];

    public int         textLength = 0;

    /**
     * Offset of the first shown character in text, not a line number; scrolling sets it from
     * lineIndex.
     */
    private int        topLine = 0;

    public String      filePath = null;

    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public static int  backColor = 0x5a5a5a;

    public static int  textColor = 0xafff50;

    private static byte[] latinCharWidths = new byte[128];

    /**
     * With the table above, filled by initCharWidths: widths for codes 0 to 127 there, and for the
     * 56 codes starting at 1040 here.
     */
    private static byte[] cyrillicCharWidths = new byte[56];

    /**
     * Rows that fit on screen, set by paint and used as the page step; 0 until the first paint.
     */
    private static byte  linesPerPage = 0;

    public static Vector openEditors = new Vector();

    /**
     * Index in openEditors of the editor last created or switched to; being a char, 0 minus 1
     * wraps to 65535, which handleKey checks for.
     */
    public static char   editorIndex =0;

    public static Command menuCommand     = new Command("Меню", Command.SCREEN, 0);

    public static Command editCommand       = new Command("Изменить", Command.BACK, 1);

    public static Command saveCommand       = new Command("Сохранить", Command.SCREEN, 2);

    public static Command saveAsCommand     = new Command("Сохранить как", Command.SCREEN, 3);

    public static Command viewCommand     = new Command("Просмотр", Command.SCREEN, 4);

    public static Command closeCommand     = new Command("Закрыть", Command.SCREEN, 5);

    public TextEditor() {
        editorIndex = (char) openEditors.size();
        openEditors.addElement(this);
        addCommand(editCommand);
        addCommand(menuCommand);
        addCommand(saveAsCommand);
        if (WMLEditor.ISMIDP2) addCommand(viewCommand);
        addCommand(closeCommand);
        setCommandListener(this);
    }

    /**
     * The save command is removed first so it is never added twice, and offered only while a path
     * is known.
     */
    public final void setFilePath(String path) {
        filePath = path;
        removeCommand(saveCommand);
        if(filePath!=null)
        	addCommand(saveCommand);
    }

    /**
     * Must run after font is set and before painting, otherwise charWidth returns 0 for the cached
     * codes.
     */
    public static final void initCharWidths() {
        int i;

        for (i = 0; i < latinCharWidths.length; i++) {
            latinCharWidths[i] = (byte) font.charWidth((char) i);
        }

        for (i = 0; i < cyrillicCharWidths.length; i++) {
            cyrillicCharWidths[i] = (byte) font.charWidth((char) (1040 + i));
        }

    }

    public final byte charWidth(char ch) {

        if (ch < 128) {
            return latinCharWidths[ch];
        }

        // Bounds are exclusive, so 1040 itself and codes from 1095 go to the font; 1050 reads
        // entry 10.
        if (ch > 1040 && ch < 1095) {
            return cyrillicCharWidths[ch - 1040];
        }

        return (byte) font.charWidth(ch);
    }

    public final void paint(Graphics g) {
        g.setFont(font);
        g.setColor(backColor);
        
        int w = getWidth(), h = getHeight();
        g.fillRect(0, 0, w, h);
        g.setColor(textColor);

        int fontHeight = font.getHeight();
        fontHeight--;
        // Rows are spaced one pixel less than the font height; with h 160 and font height 13, rows
        // are 12 apart and linesPerPage is 14.
        linesPerPage = (byte) ((h / fontHeight) + 1);
        int length = 0;

        int currentLine = 0;
        int y = 0;
        char prevChar = 0;
        StringBuffer builder = new StringBuffer(100);
        // Cutting count down to cursor (a move of 0 rows) makes a repaint without a move record
        // the same rows again, so this writes topLine at the cursor slot and the starts found
        // below follow it.
        lineIndex.moveUpBy(0);
        lineIndex.addLineStart(topLine);

        // draw scrollbar
        g.drawRect(w-4,0,3,h-1);
        // the bar itself
        if(textLength != 0) {
		        // The bar's top is scaled from topLine's share of the text: topLine 500 in 1000
		        // characters puts it halfway down the track.
		        g.fillRect(w-4,
		        		(topLine*(screenHeight-10))/textLength,
		        		4,9);
        }
        
        
        try {
            for (int i = topLine; i < textLength; i++) {
                char ch = text[i];
                byte charWidth = charWidth(ch);

                // A character joins the current row while the row stays narrower than w - 5,
                // leaving room for the scrollbar, and is not a newline.
                if ((length + charWidth) < w-5 && ch != '\n') {
                    builder.append(ch);

                    length += charWidth;

                    if (y + fontHeight - 1 >= h) {
                        return;
                    }
                }
                else {
                    if (length != 0)  {                    	
	                        g.drawString(builder.toString(), 0, y, Graphics.TOP | Graphics.LEFT);
                    }

                    builder = new StringBuffer(100);
                    length = 0;
                    y += fontHeight;

                    // After a newline the next row starts at the following character, unless the
                    // newline is the last character; a wrapped character instead starts the new
                    // row itself, at i.
                    if (ch == '\n' && i != textLength-1) {
                        lineIndex.addLineStart(i + 1);

                        continue;
                    }

                    else {
                        builder.append(ch);
                        length += charWidth;
                        if (y + fontHeight - 1 > h) {
                            return;
                        }

                        lineIndex.addLineStart(i);
                    }
                }
            }
        }
        catch (Throwable ex) { System.out.println(ex.toString()); }

        // Draws the last, unfinished row once the text runs out.
        g.drawString(builder.toString(), 0, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Events with type 1 are ignored. Scroll keys move the lineIndex cursor and take topLine from
     * it, so they only reach rows an earlier paint recorded.
     */
    public final void handleKey(int keyCode, int type) {
        if (type == 1) {
            return;
        }

        switch (keyCode) {
         case 0:
        	 showMenu();
        	 return;
		case 8:
		case 17:
            lineIndex.moveDown();
            topLine = lineIndex.getLineStart();
            repaint();
			break;

		case 2:
		case 16:
            lineIndex.moveUp();
            topLine = lineIndex.getLineStart();
            repaint();
            break;
            
		case 6:
		case 15:
            lineIndex.moveDownBy(linesPerPage);
            topLine = lineIndex.getLineStart();
            repaint();
			break;

		case 4:
		case 14:
            lineIndex.moveUpBy(linesPerPage);
            topLine = lineIndex.getLineStart();
            repaint();
            break;
            

		case 10:
			 {
	            int count = openEditors.size();
	            // With 3 editors, moving back from index 0 wraps through 65535 to 2.
	            editorIndex = (char)(editorIndex - 1);
	            if (editorIndex == 65535) {
	                editorIndex = (char) (count - 1);
	            }
	            WMLEditor.DISPLAY.setCurrent((TextEditor) openEditors.elementAt(editorIndex));
	        }
            break;

		case 11:
			  int count = openEditors.size();

	            editorIndex++;

	            if (editorIndex >= count) {
	                editorIndex = 0;
	            }

	            WMLEditor.DISPLAY.setCurrent((TextEditor) openEditors.elementAt(editorIndex));
	            return;
		default:
			break;
        }
    }


    /**
     * Enlarges text by size, but by no less than 5120; if allocation fails the old array stays and
     * the error is only printed.
     */
    public final void growBuffer(int size) {
        try {

            if (size < 1024 * 5) {
                size = 1024 * 5;
            }
            
            char[] temp = text;
            text = new char[temp.length + size];
            System.arraycopy(temp, 0, text, 0, temp.length);
        }
        catch (Throwable ex) {
            System.out.println("In UP size " + ex.toString());
        }
    }

    public final void append(char[] array) {
    	
        append(array, 0, array.length);
    }

    /**
     * length is clipped to what array holds after offset; when the text would reach capacity, the
     * buffer grows by array.length, at least 5120.
     */
    public final void append(char[] array, int offset, int length) {
        synchronized (text) {
            if (array.length - offset < length) {
                length = array.length - offset;
            }

            if ((textLength + length) >= text.length) {
                growBuffer(array.length);
            }

            System.arraycopy(array, offset, text, textLength, length);
            textLength += length;
        }

        repaint();
    }

    public final void commandAction(Command cmd, Displayable screen) {
        if (screen instanceof TextEditor) {
            if (cmd == closeCommand) {
                closeEditor();

                return;
            }

            if (cmd == menuCommand) {
            	showMenu();
            }

            if (cmd == saveCommand) {
                new DocumentOutput(filePath);

                return;
            }

            if (cmd == saveAsCommand) {
                new DocumentOutput();

                return;
            }

            if (cmd == editCommand) {
                StringBuffer builder = new StringBuffer(256);

                // The fragment is at most 256 characters from topLine; TextState keeps its length
                // as originalLength so OK replaces exactly that span.
                for (int i = topLine; i < (topLine + 256) && i < textLength; i++) {
                    builder.append(text[i]);
                }
                TextState editBox = new TextState(builder.toString());
                editBox.setCommandListener(this);
                WMLEditor.DISPLAY.setCurrent(editBox);
                return;
            }

            if(cmd == viewCommand) {
            	new DocumentOutput(false);
            }
        }
        
        else if (screen instanceof TextState) {
            TextState editBox = (TextState) screen;
            if (cmd.getCommandType() == Command.OK) {
                // splice the edited fragment back into the text at topLine
                char[] old = text;
                String string = editBox.getString();
                // Size is the text minus the fragment plus the edit, plus one spare: textLength
                // 1000, topLine 100, fragment 256 and edit 300 give 1045 and textLength 1044,
                // built from old 0-99, the 300 new characters, then old characters from 356 on.
                text = new char[textLength + string.length() - editBox.originalLength + 1];
                char[] newText = new char[string.length()];
                string.getChars(0, string.length(), newText, 0);
                System.arraycopy(old, 0, text, 0, topLine);
                System.arraycopy(newText, 0, text, topLine, newText.length);
                	try{
                System.arraycopy(old, topLine + editBox.originalLength, text, topLine + newText.length, textLength - (topLine + editBox.originalLength));
                	}   catch (Exception ex) {
                        System.out.println(ex.toString());
                	}
                textLength = text.length - 1;
                WMLEditor.DISPLAY.setCurrent(this);
            }
            else if (cmd.getCommandType() == Command.BACK) {
            	WMLEditor.DISPLAY.setCurrent(this);
            }
            else if(cmd.getLabel()=="В конец"){
            		editBox.insert("",editBox.getString().length());
            }            	
        }
    }

    /**
     * editorIndex goes back to 0 whatever editors remain, and the setup screen is shown.
     */
    public final void closeEditor() {
        openEditors.removeElement(this);
        editorIndex = 0;
        WMLEditor.DISPLAY.setCurrent(Setup.getScreen());
    }

    public final void showMenu() {
        WMLEditor.DISPLAY.setCurrent(Setup.getScreen());
    }
    
	public final class TextState extends TextBox {
	    public int    originalLength = 0;

	    public TextState(String text) {
	        // The box accepts up to 512 characters, twice the fragment size.
	        super("Редактирование", text, 32 * 16, TextField.ANY);
	        addCommand(new Command("В конец",Command.SCREEN, 4));
		        addCommand(new Command("OK", Command.OK, 0));
	        addCommand(new Command("Отмена", Command.BACK, 1));
	        originalLength = text.length();
	    }
	}}
