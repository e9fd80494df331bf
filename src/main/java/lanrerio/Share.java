/*
 * Holds the viewer state that the other classes share: the objects array, whose last slot is the
 * blade, the parts list, the accumulated rotation matrix amat and the 360-entry cosine and sine
 * tables. Each Share constructed refills the tables and recreates the blade. Later calls rotate
 * amat through the tables, fit the first three objects' points into the range -1 to 1, and sort
 * parts by the depth their objects report. The rotateAround methods and sorting read the tables
 * and objects, so a Share must be constructed first.
 */
package lanrerio;

import java.awt.Color;
import java.awt.Point;
import java.awt.Window;

public class Share {
  public static HeartApplet heartApplet;
  public static Window segmentWindow = null;
  public static Object3D objects[]=new Object3D[4];
  public static Object3D blade;
  public static Part parts[];
  
  public MyPoint3D dataCenter=new MyPoint3D(0,0,0);
  public MyPoint3D foundCenter=new MyPoint3D(0,0,0);
  public MyPoint3D dataAmp=new MyPoint3D(0,0,0);
  public MyPoint3D dataMax=new MyPoint3D(0,0,0);
  public MyPoint3D dataMin=new MyPoint3D(0,0,0);
  public float aveAmp;
  public float maxAmp;
  
  public static int scaleCoef=100; //Scale to view the model at the begining
  int ZDistance=-50; //Distance between the eye and the data's center
  public MyPoint3D angle=new MyPoint3D(0,0,0);
  public MyPoint3D cosine=new MyPoint3D(0,0,0);
  public MyPoint3D sine=new MyPoint3D(0,0,0);
  public Point offset=new Point(100,100);
  public static MyPoint3D eye=new MyPoint3D(0,0,5);
  public static MyPoint3D light=new MyPoint3D(-500,0,0);
  public float screenZ=-10;

  /**
   * Radians per degree, so index i of each table holds the cosine or sine of i whole degrees.
   */
  static final double cstPi=0.017453292500000002;
  public static float []cosTable=new float[360];
  public static float []sinTable=new float[360];
  public static Matrix3D matrix=new Matrix3D();
  Matrix3D matrix2=new Matrix3D();
  public static Matrix3D amat=new Matrix3D ();
  static Matrix3D tmat=new Matrix3D ();
  
  static MsgFrm f1=new MsgFrm("Message");
  public static MsgDlg md=new MsgDlg(f1,"SHARE",true,"Message");

  /**
   * The static tables and objects[3] are written here, so every new Share rebuilds them and
   * replaces the blade object.
   */
  public Share(){
    int i;
    for(i=0; i<cosTable.length; i++) {
      double tmp=i*cstPi;
      cosTable[i]=(float)Math.cos(tmp);
      sinTable[i]=(float)Math.sin(tmp);
    }

    objects[3]=new Object3D("Blade",2,Color.cyan,0);
    blade=objects[3]; //This is the same object as in objects 
    blade.active=false;
  }
  
  /**
   * Resets amat to the unit matrix, then applies the Y and X rotation steps with the entries for
   * zero degrees.
   */
  public void initMatrixes() {
    amat.unit();
    amat.yrot(cosTable[0],sinTable[0]);
    amat.xrot(cosTable[0],sinTable[0]);
  }
  
  /**
   * Takes three numbers split by single spaces; the third is the rest of the string. A leading
   * space stops the split at once.
   */
  public void setCenter(String s1){
    int j;
    String s2;
    float vals[]=new float[3];
    int i=0;
    // The test needs indexOf greater than zero, so a space at index 0 ends the split, and i<2
    // stops after two splits; "1 2 3 4" gives 1, 2, then toFloat("3 4"), which fails and leaves 0.
    while ((j=s1.indexOf(" "))>0 && i<2) {
      s2=s1.substring(0,j);
      vals[i]=toFloat(s2);
      s1=s1.substring(j+1);
      i++;
    }
    vals[i]=toFloat(s1);
    dataCenter.setLocation(vals);
  }
  
  public void setPartsSize(int sz){
    parts=new Part[sz];
    for(int j=0; j<parts.length; j++)
      parts[j]=new Part();
  }
  
  /**
   * Trims before parsing; on bad input it shows the modal dialog and returns 0, so callers cannot
   * tell a failure from a real zero.
   */
  public float toFloat(String s){
    float val=0;
    try {
      val=Float.valueOf(s.trim()).floatValue();
    } catch (NumberFormatException exc) {
      md.setTitle("ERROR in MyFileReader");
      md.showMessage(exc.getMessage());
    }
    return val;
  }
  
  public int toInteger(String s){
    int val=0;
    try {
      val=Integer.valueOf(s.trim()).intValue();
    } catch (NumberFormatException exc) {
      md.setTitle("ERROR in MyFileReader");
      md.showMessage(exc.getMessage());
    }
    return val;
  }
  
  /**
   * alpha must lie in -359..359 or the table lookup goes out of range; a negative angle uses
   * cos(-a)=cos(a) and sin(-a)=-sin(a). The step multiplies into amat, so rotations accumulate.
   */
  public static void rotateAroundX(int alpha){
    tmat.unit();
    if(alpha<0)
      tmat.xrot(cosTable[-alpha],-sinTable[-alpha]);
    else tmat.xrot(cosTable[alpha],sinTable[alpha]);
    amat.mult(tmat);
  }
  
  public static void rotateAroundY(int alpha){
    tmat.unit();
    if(alpha<0)
      tmat.yrot(cosTable[-alpha],-sinTable[-alpha]);
    else tmat.yrot(cosTable[alpha],sinTable[alpha]);
    amat.mult(tmat);
  }
  
  public static void rotateAroundZ(int alpha){
    tmat.unit();
    if(alpha<0)
      tmat.zrot(cosTable[-alpha],-sinTable[-alpha]);
    else tmat.zrot(cosTable[alpha],sinTable[alpha]);
    amat.mult(tmat);
  }
  
  MyPoint3D findMins(){
    int i,j;
    float minX=0,minY=0,minZ=0;
    // Scans objects 0 to 2 only, leaving out the blade in the last slot, and seeds the minimums
    // from the first point of objects[0], which must therefore have data.
    for(j=0; j<objects.length-1; j++){
      MyPoint3D data []=objects[j].data;
      if(j==0){
        minX=data[0].x;
        minY=data[0].y;
        minZ=data[0].z;
      }
      for(i=0; i<data.length; i++){
        if(data[i].x<minX) minX=data[i].x;
        if(data[i].y<minY) minY=data[i].y;
        if(data[i].z<minZ) minZ=data[i].z;
      }
    }
    return new MyPoint3D(minX,minY,minZ);
  }
  
  MyPoint3D findMaxs(){
    int i,j;
    float maxX=0,maxY=0,maxZ=0;
    for(j=0; j<objects.length-1; j++){
      MyPoint3D data []=objects[j].data;
      if(j==0){
        maxX=data[0].x;
        maxY=data[0].y;
        maxZ=data[0].z;
      }
      for(i=0; i<data.length; i++){
        if(data[i].x>maxX) maxX=data[i].x;
        if(data[i].y>maxY) maxY=data[i].y;
        if(data[i].z>maxZ) maxZ=data[i].z;
      }
    }
    return new MyPoint3D(maxX,maxY,maxZ);
  }
  
  //Make a data in range <-1,1>.
  public void makeBBData(){
    int i,j;
    float normCoef=1.0f;
    float x=0,y=0,z=0;
    //Find the mins
    MyPoint3D tmp=findMins();
    //Change the data
    for(j=0; j<objects.length-1; j++){
      MyPoint3D data[]=objects[j].data;
      for(i=0; i<data.length; i++){
        data[i].x= data[i].x-tmp.x;
        data[i].y= data[i].y-tmp.y;
        data[i].z= data[i].z-tmp.z;
      }
    }
    //Find the change coef
    MyPoint3D tmp1=findMaxs();
    tmp1.x/=2;
    tmp1.y/=2;
    tmp1.z/=2;
		float maxMax=Math.max(Math.max(tmp1.x,tmp1.y),tmp1.z);
    // If every point is equal, maxMax is 0 and float division gives Infinity.
    maxMax=normCoef/maxMax;
    //Modify data for a new range
    for(j=0; j<objects.length-1; j++){
      MyPoint3D data[]=objects[j].data;
      for(i=0; i<data.length; i++){
        data[i].x=(data[i].x-tmp1.x)*maxMax;
        data[i].y=(data[i].y-tmp1.y)*maxMax;
        data[i].z=(data[i].z-tmp1.z)*maxMax;
      }
    }
    // Swaps the axes: the new z is the old y and the new y is the negated old z.
    for(j=0; j<objects.length-1; j++){
      MyPoint3D data[]=objects[j].data;
      for(i=0; i<data.length; i++){
        float tmpz=data[i].z;
        data[i].z=data[i].y;
        data[i].y=-tmpz;
      }
    }
    dataMax.assign(findMaxs());
    dataMin.assign(findMins());
  }
  
  public void sortPartsRef(MyPoint3D ref) throws Exception {
    QuickSortPartsRef(parts, 0, parts.length-1,ref);
  }
  /**
   * Sorts parts ascending by depth with a Hoare-style partition. The pivot depth is taken once
   * before swapping, because swaps move the middle part's contents.
   */
  public void QuickSortPartsRef(Part a[], int lo0,
                                int hi0, MyPoint3D ref) throws Exception {
    int lo = lo0;
    int hi = hi0;
    if ( hi0 > lo0) {
      int tmp=(lo0+hi0)/2;
      float mid=objects[a[tmp].objind].depth(a[tmp].indx,ref);
      while( lo <= hi ) {
        while( lo < hi0 && (objects[a[lo].objind].depth(a[lo].indx,ref)<mid) )
          ++lo;
        while( hi > lo0 && (objects[a[hi].objind].depth(a[hi].indx,ref)>mid) )
          --hi;
        if( lo <= hi ) {
          swapParts(a, lo, hi);
          ++lo;
          --hi;
        }
      }
      if( lo0 < hi )
        QuickSortPartsRef( a, lo0, hi, ref );
      if( lo < hi0 )
        QuickSortPartsRef( a, lo, hi0, ref );
    }
  }

  /**
   * Exchanges the four field values rather than the array slots, so each Part object stays where
   * it is while its contents move.
   */
  private void swapParts(Part a[], int i, int j) {
    int tmpIndx=a[i].indx;
    byte tmpobjind=a[i].objind;
    byte tmpType=a[i].type;
    boolean tmpSeg=a[i].inSegment;
    a[i].objind=a[j].objind;
    a[i].indx=a[j].indx;
    a[i].type=a[j].type;
    a[i].inSegment=a[j].inSegment;
    a[j].objind=tmpobjind;
    a[j].indx=tmpIndx;
    a[j].type=tmpType;
    a[j].inSegment=tmpSeg;
  }
}
