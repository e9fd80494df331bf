/*
 * Names one drawable element: an object index, an element index and a type byte, plus an inSegment
 * flag that both constructors leave false and assign sets.
 */
package lanrerio;

public class Part {
    public byte type;
    public byte objind;
    public int indx;
    public boolean inSegment = false;
    public Part() {type = 0; objind = -1; indx = -1; inSegment = false;}
    public Part(byte thisobjind, byte thistype,int thisindex)
    {   objind = thisobjind;
    indx = thisindex;
    type = thistype;
    inSegment = false;
    }
    public void assign(byte thisobjind, byte thistype,int thisindex,boolean inSeg)
    {   objind = thisobjind;
    indx = thisindex;
    type = thistype;
    inSegment = inSeg;
    }

}
