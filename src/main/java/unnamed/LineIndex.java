/*
 * Stores the character offsets at which display lines begin, in order, with a cursor over them:
 * TextEditor records starts while painting and reads the start at the cursor after each scroll.
 * Every cursor move also cuts count down to the cursor, so the starts recorded next overwrite the
 * array from the cursor on.
 */
package unnamed;

public final class LineIndex {
    private static final int ALLOC_STEP = 1024;
    public int[] lineStarts;
    private boolean ready;
    private int cursor;
    private boolean canGrow;
    private int count;

    public LineIndex() {
    	canGrow = true;
        cursor = 0;
        count = 0;
        lineStarts = new int[ALLOC_STEP];   // pre alloc. array
        this.ready=true;
    }
    /**
     * Adds ALLOC_STEP slots, 1024 to 2048 and so on; on OutOfMemoryError the old array stays and
     * canGrow turns false, after which addLineStart drops every start. ready is false meanwhile so
     * getLineStart waits.
     */
    private void grow() {
    	ready=false;
        int[] old = lineStarts;
        try {
            lineStarts = new int[ALLOC_STEP + old.length];
            System.arraycopy(old, 0, lineStarts, 0, old.length);
        }
        catch (OutOfMemoryError ex) {
        	canGrow=false;
        	lineStarts=old;
        }
        ready=true;
    }

    public final int getLineStart() {
        
        while(!ready)
        	 try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
        
        return lineStarts[cursor];
    }

    public final void addLineStart(int lineStart) {    	
        synchronized (this) {
	    try {
	        if(!canGrow) return;
	        
                // extend array when out of room
	        if (count == lineStarts.length) {
	            grow();
	        }
	        if(!canGrow) return;
                lineStarts[count] = lineStart;
                count++;
	    }
	    catch(Exception e) { System.out.println(">>" + e.toString()); }
        }
    }

    public final void moveUp() {
        moveUpBy(1);
    }

    public final void moveDown() {
        moveDownBy(1);
    }

    public synchronized final void moveUpBy(int lineCount) {
        cursor -= lineCount;
        if (cursor < 0) {
            cursor = 0;
        }
        count=cursor;
    }

    public  final void moveDownBy(int lineCount) {
        cursor += lineCount;
        if (cursor >= count - 1) {
            // The cursor is kept between 0 and count - 2: with count 5, moving down by 10 stops at
            // 3.
            cursor = count - 2;
        }
        if (cursor < 0) {
            cursor = 0;
        }
        count=cursor;
    }
}
