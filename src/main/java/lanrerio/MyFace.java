/*
 * A face holding its own copy of its vertex indices, a visibility flag, a normal and an area.
 * assign copies everything except area. The no-argument constructor leaves pointIndx null, so
 * toString fails on such a face.
 */
package lanrerio;

public class MyFace {
  public int[] pointIndx;     //平面各顶点的索引
  public boolean visible;     //表示平面的可见性
  public MyPoint3D normal = new MyPoint3D();    //该平面的法向量
  public float area;
  public MyFace(int [] indx) {
	 pointIndx = new int[indx.length];
	 System.arraycopy(indx,0,pointIndx,0,pointIndx.length);
  }
  public MyFace() {
  }
  public void assign(MyFace F) {
	 pointIndx = new int[F.pointIndx.length];
	 System.arraycopy(F.pointIndx,0,pointIndx,0,pointIndx.length);
	 visible = F.visible;
	 normal.assign(F.normal);
  }
  public String toString() {
	 String s = "";
	 for (int i=0; i<pointIndx.length; i++)
		s += Integer.toString(pointIndx[i])+" ";
	 return s;
  }
}
