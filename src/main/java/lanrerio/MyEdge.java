/*
 * An edge given as a pair of vertex indices, 0 to 0 by default, printed as "begin - end".
 */
package lanrerio;

public class MyEdge {
  public int begin;      //表示多面体边的始点
  public int end;        //表示多面体边的终点
  public MyEdge() {
	 begin = 0;
	 end = 0;
  }
  public MyEdge(int thisbegin, int thisend) {
	 begin = thisbegin;
	 end   = thisend;
  }
  public String toString() {
	 return Integer.toString(begin)+ " - " + Integer.toString(end);
  }

}
