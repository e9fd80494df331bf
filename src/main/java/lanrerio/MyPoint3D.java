package lanrerio;

/**
 * A point or vector in 3-D space, as the models, normals, eye and light use it.
 */
public class MyPoint3D {
  public float x, y, z;

  public MyPoint3D() {
  }

  public MyPoint3D(float x, float y, float z) {
    setLocation(x, y, z);
  }

  public void setLocation(float x, float y, float z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  // Takes x, y and z from the first three entries.
  public void setLocation(float[] xyz) {
    setLocation(xyz[0], xyz[1], xyz[2]);
  }

  // Copies the coordinates, so the two points stay separate objects.
  public void assign(MyPoint3D p) {
    setLocation(p.x, p.y, p.z);
  }

  public float magnitude() {
    return (float) Math.sqrt(x * x + y * y + z * z);
  }

  public void scale(float coef) {
    x *= coef;
    y *= coef;
    z *= coef;
  }

  // Moves the point in the screen plane; z stays.
  public void translate(float dx, float dy) {
    x += dx;
    y += dy;
  }
}
