/*
 * Holds a 4x4 float transform that starts as the identity. Transforms are built up either by
 * editing elements in place or by calling mult, which replaces m with m × r. The transform and
 * perspective methods then apply m to packed x,y,z arrays and write int results. Two layouts
 * appear side by side: some methods treat row 3 as the translation and column 3 as the homogeneous
 * w (point × matrix), while perspective, transform(v, tv, nvert) and translate(float[]) use column
 * 3 as the translation (matrix × point).
 */
package lanrerio;

public class Matrix3D {

	static final double pi = 3.14159265358979323846;

	/**
	 * Indexed as m[row][column].
	 */
	float m[][];

	public Matrix3D() {
		m = new float[4][4];
		for (int i = 0; i < 4; i++)
			m[i][i] = 1;
	}

	/**
	* 
	* r[i][j] = m[i][j] * scle.
	*/
	void scale(float scle) {
		// Only columns 0 to 2 are scaled, in every row including translation row 3; column 3 is
		// left alone.
		m[0][0] *= scle;
		m[0][1] *= scle;
		m[0][2] *= scle;
		m[1][0] *= scle;
		m[1][1] *= scle;
		m[1][2] *= scle;
		m[2][0] *= scle;
		m[2][1] *= scle;
		m[2][2] *= scle;
		m[3][0] *= scle;
		m[3][1] *= scle;
		m[3][2] *= scle;
	}

	/**
	* 
	* r[i][j] = m[i][j] * scale of column j.
	*/
	void scale(double xscale, double yscale, double zscale) {
		// Row 3 is included, so an existing translation is scaled too.
		m[0][0] *= xscale;
		m[0][1] *= yscale;
		m[0][2] *= zscale;
		m[1][0] *= xscale;
		m[1][1] *= yscale;
		m[1][2] *= zscale;
		m[2][0] *= xscale;
		m[2][1] *= yscale;
		m[2][2] *= zscale;
		m[3][0] *= xscale;
		m[3][1] *= yscale;
		m[3][2] *= zscale;
	}

	/**
	* 
	* traslate.
	*/
	void translate(float x, float y, float z) {
		// Row 3 holds the translation in the point × matrix layout.
		m[3][0] += x; //row 3
		m[3][1] += y;
		m[3][2] += z;
	}

	//平移
	void translate(float[] trans) {
		// This overload writes column 3 instead, matching transform(v, tv, nvert); trans needs at
		// least three entries.
		for (int i = 0; i < 3; i++) {
			m[i][3] += trans[i];
		}
	}

	//相乘
	void mult(Matrix3D r) {
		// A new array is needed because m is still being read while the product is built.
		float n[][] = new float[4][4];

		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++) {
				// Entry [j][i] is row j of this times column i of r, so the result is this × r.
				n[j][i] =
						m[j][0] * r.m[0][i]
								+ m[j][1] * r.m[1][i]
								+ m[j][2] * r.m[2][i]
								+ m[j][3] * r.m[3][i];
			}

		m = n;
	}

	//单位方阵
	void unit() {
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++) {
				if (i == j) 
					m[i][j] = 1;
				else 
					m[i][j] = 0;
			}
	}

	//复制
	void copy(Matrix3D r) {
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++) {
				// Copies elements, so m stays a separate array from r.m.
				m[i][j] = r.m[i][j];
			}
	}

	//平移变换，乘上平移矩阵
	void translation(float x, float y, float z) {

		// Identity with x, y, z in row 3; multiplying on the right applies the shift after the
		// current transform.
		Matrix3D r = new Matrix3D();
		r.m[3][0] = x;
		r.m[3][1] = y;
		r.m[3][2] = z;

		mult(r);
	}

	/**
	* Scaling.
	*/
	void scaling(float s) {
		Matrix3D r = new Matrix3D();
		r.m[0][0] = s;
		r.m[1][1] = s;
		r.m[2][2] = s;

		mult(r);
	}

	void scaling(float x, float y, float z) {
		Matrix3D r = new Matrix3D();
		r.m[0][0] = x;
		r.m[1][1] = y;
		r.m[2][2] = z;

		mult(r);
	}

	void projection(float focal) {
		Matrix3D res = new Matrix3D();

		// With m[3][3] still 1, w becomes 1 + z/focal, and zeroing m[2][2] drops z; for focal =
		// 100 a point at z = 100 gets w = 2, so its x and y are halved.
		res.m[2][3] = 1 / focal;
		res.m[2][2] = 0;

		this.mult(res);
	}

	void projectionb(float focal) {
		Matrix3D res = new Matrix3D();

		res.m[2][3] = 1 / focal;
		// With m[3][3] zeroed, w is z/focal alone, so z must be nonzero for the later division by
		// w.
		res.m[3][3] = 0;

		this.mult(res);
	}

	void projectionR(float focal, float width) {
		Matrix3D res = new Matrix3D();

		res.m[2][3] = 1 / focal;
		// Shifts x by z·width/(2·focal): for focal 100 and width 50, point (0,0,100) gives x' = 25
		// and w = 2, so X = 12.
		res.m[2][0] = width / 2 / focal;
		res.m[2][2] = 0;

		this.mult(res);
	}

	void projectionRb(float focal, float width) {
		Matrix3D res = new Matrix3D();

		res.m[2][3] = 1 / focal;

		res.m[2][0] = width / 2 / focal;
		res.m[3][3] = 0;
		// At z = focal the shift of z·width/(2·focal) and the -width/2 cancel and w = 1, so points
		// on that plane keep their x.
		res.m[3][0] = -width / 2;

		this.mult(res);
	}

	void projectionL(float focal, float width) {
		Matrix3D res = new Matrix3D();

		res.m[2][3] = 1 / focal;
		// Same as projectionR with the x shift in the opposite direction.
		res.m[2][0] = -width / 2 / focal;
		res.m[2][2] = 0;

		this.mult(res);
	}

	void projectionLb(float focal, float width) {
		Matrix3D res = new Matrix3D();

		res.m[2][3] = 1 / focal;

		res.m[2][0] = -width / 2 / focal;
		res.m[3][3] = 0;
		// Mirrors projectionRb: at z = focal the +width/2 cancels the negative shift.
		res.m[3][0] = width / 2;

		this.mult(res);
	}

	/**
	 * Applies m in matrix × point form, then moves each point toward an eye at (0,0,500) until it
	 * reaches the plane z = 0. The eye array passed in is overwritten. If the transformed z is
	 * -500, r is 0.5 and x and y move halfway toward 0.
	 */
	void perspective(
			float screenZ,
			float[] eye,
			float[] v,
			int[] pv,
			int nvert) {

		// screenZ is the z value of the screen
		int i;
		{
			float tx, ty, tz;
			float r, dotX, dotY;
			float x, y, z;

			// eye and screen are fixed here, the passed values are overwritten
			eye[0] = 0;
			eye[1] = 0;
			eye[2] = 500;
			screenZ = 0;
			// i starts at nvert·3 and drops by 3 before each check, so vertices run from last to
			// first and nvert = 0 does nothing; v and pv need nvert·3 entries.
			for (i = nvert * 3; (i -= 3) >= 0;) {
				x = v[i];
				y = v[i + 1];
				z = v[i + 2];

				//  get new (tx, ty, tz)
				tx = (x * m[0][0] + y * m[0][1] + z * m[0][2] + m[0][3]);
				ty = (x * m[1][0] + y * m[1][1] + z * m[1][2] + m[1][3]);
				tz = (x * m[2][0] + y * m[2][1] + z * m[2][2] + m[2][3]);
				pv[i] = (int)tx;
				pv[i + 1] = (int)ty;
				pv[i + 2] = (int)tz;

				// move the point along the line to the eye onto the plane z = screenZ
				r = (screenZ - pv[i + 2]) / (eye[2] - pv[i + 2]);
				dotX = r * (eye[0] - pv[i]);
				dotY = r * (eye[1] - pv[i + 1]);
				pv[i] = (int) (pv[i] + dotX);
				pv[i + 1] = (int) (pv[i + 1] + dotY);
			}
		}
	}

	/**
	 * Matrix × point with column 3 as the translation; there is no w division, and results are
	 * cast to int, truncating toward zero.
	 */
	void transform(
			float[] v,
			int[] tv,
			int nvert) {

		int i;
		{
			float x, y, z;

			{
				for (i = nvert * 3; (i -= 3) >= 0;) {
					x = v[i];
					y = v[i + 1];
					z = v[i + 2];
					tv[i] = (int) (x * m[0][0] + y * m[0][1] + z * m[0][2] + m[0][3]);
					tv[i + 1] = (int) (x * m[1][0] + y * m[1][1] + z * m[1][2] + m[1][3]);
					tv[i + 2] = (int) (x * m[2][0] + y * m[2][1] + z * m[2][2] + m[2][3]);
				}
			}
		}
	}

	/**
	 * Point × matrix with a w divide, then a viewport map: HV = (10, 20, 5, 2), a = 3, tx = 100
	 * gives X = 100 + 15 = 115. z is only divided by w.
	 */
	void transform(
			int nvert,
			float[] v,
			int[] tv,
			float a,
			float b,
			int tx,
			int ty) {
		int i;
		double[] HV = new double[4];

		// Each vertex is transformed to homogeneous coordinates,
		// then OUT[i] = (a * OUT[i]/OUT[3] + Tx) gives the new vector
		{
			float x, y, z;
			for (i = nvert * 3; (i -= 3) >= 0;) {
				x = v[i];
				y = v[i + 1];
				z = v[i + 2];
				for (int k = 0; k < 4; k++)
					HV[k] =
							x * m[0][k]
									+ y * m[1][k]
									+ z * m[2][k]
									+ m[3][k];

				tv[i] = tx + (int) (HV[0] / HV[3] * a);
				tv[i + 1] = ty + (int) (HV[1] / HV[3] * b);
				tv[i + 2] = (int) (HV[2] / HV[3]);
			}
		}
	}

	void transform(int nvert, float[] v, int[] tv) {
		/*
			input = [x, y, z] per vertex in v
			output = [X, Y, Z] per vertex in tv, divided by the homogeneous w
		*/
		int i;
		{
			float x, y, z;
			float h;
			for (i = nvert * 3; (i -= 3) >= 0;) {
				x = v[i];
				y = v[i + 1];
				z = v[i + 2];
				// w comes from column 3; it is computed once per vertex and divides all three
				// outputs.
				h = x * m[0][3] + y * m[1][3] + z * m[2][3] + m[3][3];

				for (int j = 0; j < 3; j++) {
					tv[i + j] = (int) ((x * m[0][j] + y * m[1][j] + z * m[2][j] + m[3][j]) / h);
				}
			}


		}
	}

	/**
	 * Single-point form of the method above, writing tv[0] to tv[2].
	 */
	void transform(float x, float y, float z, int[] tv) {
		float h;

		h = x * m[0][3] + y * m[1][3] + z * m[2][3] + m[3][3];

		for (int j = 0; j < 3; j++)
			tv[j] = (int) ((x * m[0][j] + y * m[1][j] + z * m[2][j] + m[3][j]) / h);
	}

	/**
	 * Replaces columns 1 and 2 with a mix of both; when n² + s² = 1 this is a rotation, e.g. n = 0
	 * and s = 1 moves column 2 into column 1 and negated column 1 into column 2.
	 */
	void xrot(double n, double s) {
		int i;
		float h1[] = new float[4], h2[] = new float[4];

		// Temporary arrays hold the new columns because each one reads both old columns.
		for (i = 0; i < 4; i++) {
			h1[i] = (float) (m[i][1] * n + m[i][2] * s);
			h2[i] = (float) (m[i][2] * n - m[i][1] * s);
		}

		for (i = 0; i < 4; i++) {
			m[i][1] = h1[i];
			m[i][2] = h2[i];
		}
	}

	void yrot(double n, double s) {
		int i;
		float h1[] = new float[4], h2[] = new float[4];

		for (i = 0; i < 4; i++) {
			// Same scheme on columns 0 and 2.
			h1[i] = (float) (m[i][0] * n + m[i][2] * s);
			h2[i] = (float) (m[i][2] * n - m[i][0] * s);
		}

		for (i = 0; i < 4; i++) {
			m[i][0] = h1[i];
			m[i][2] = h2[i];
		}
	}

	void zrot(double n, double s) {
		int i;
		float h1[] = new float[4], h2[] = new float[4];

		for (i = 0; i < 4; i++) {
			// Same scheme on columns 0 and 1, with the minus sign on the other term.
			h1[i] = (float) (m[i][0] * n - m[i][1] * s);
			h2[i] = (float) (m[i][1] * n + m[i][0] * s);
		}

		for (i = 0; i < 4; i++) {
			m[i][0] = h1[i];
			m[i][1] = h2[i];
		}
	}

	public String toString() {
		// Only rows 0 to 2 are printed, so row 3 does not appear.
		StringBuffer buffer = new StringBuffer();
		buffer.append("[");
		buffer.append( m[0][0]);
		buffer.append( "  ");
		buffer.append( m[0][1]);
		buffer.append( "  ");
		buffer.append( m[0][2]);
		buffer.append( "  ");
		buffer.append( m[0][3]);
		buffer.append( "]  ");
		buffer.append( "[");
		buffer.append( m[1][0]);
		buffer.append( "  ");
		buffer.append( m[1][1]);
		buffer.append( "  ");
		buffer.append( m[1][2]);
		buffer.append( "  ");
		buffer.append( m[1][3]);
		buffer.append( "]  ");
		buffer.append( "[");
		buffer.append( m[2][0]);
		buffer.append( "  ");
		buffer.append( m[2][1]);
		buffer.append( "  ");
		buffer.append( m[2][2]);
		buffer.append( "  ");
		buffer.append( m[2][3]);
		buffer.append( "]  ");

		return String.valueOf(buffer);
	}
}
