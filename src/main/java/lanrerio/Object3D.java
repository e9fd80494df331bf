/*
 * Holds one 3D object as model vertices in data, their projected screen copies in points, and a
 * topology picked by type: 0 plain vertices, 1 edges pairing consecutive vertices, 2 triangles.
 * load fills data and builds edges or faces from a text resource, and setColor builds a 512-entry
 * shading table that reflect indexes by a cosine. perspective maps data into points and rebuilds
 * the per-face normals array. Calls that read points or normals, such as getFacePoly, getAngleRef,
 * faceVisible and depth, see the state left by the last perspective call.
 */
package lanrerio;

import java.awt.Color;
import java.awt.Polygon;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.net.URL;

public class Object3D {

    public String name;
    public byte type;
    public Color color;
    public boolean active = true;
    /**
     * darks and brights are 256-step ramps rebuilt by setColor; colors holds darks in 0..255
     * followed by brights in 256..511.
     */
    public Color[] brights = new Color[256];
    public Color[] darks = new Color[256];
    public Color[] colors = new Color[512];
    /**
     * data keeps model coordinates, points their transformed copies; setDataSize keeps both the
     * same length, which perspective relies on when it indexes them together.
     */
    public MyPoint3D[] data, points;
    /**
     * One normal per face, allocated by setFacesSize and overwritten by perspective from the
     * projected points; separate from each face's own normal field.
     */
    public MyPoint3D[] normals = new MyPoint3D[0];

    public MyFace[] faces = new MyFace[0];
    public MyEdge[] edges = new MyEdge[0];

    /**
     * The dialog is the channel through which load reports failures.
     */
    MsgFrm msgFrame = new MsgFrm("Message");
    MsgDlg md = new MsgDlg(msgFrame, "Object3D", true, "Message");

    public Object3D() {
    }
    // Parametry: Nazwa, Typ (wierzcholki, linie, trójkaty), Kolor, Liczba elementów

    public Object3D(String tmpname, int tip, Color col, int dataLen) {
        name = tmpname;
        type = (byte) tip;
        data = new MyPoint3D[dataLen];
        points = new MyPoint3D[dataLen];
        for (int i = 0; i < dataLen; i++) {
            data[i] = new MyPoint3D();
            points[i] = new MyPoint3D();
        }
        // setColor runs after type is stored because its dark ramp differs for type 1.
        setColor(col);
    }

    // Zwraca wartosc kosinusa kata pomiedzy normalna trojkata a wektorem 'ref'
    public float getAngleRef(int i, MyPoint3D ref, float refMagnitude) {
        // Dot product over the product of magnitudes; the caller passes refMagnitude so it is
        // computed once per frame, not per face. A zero-length normal gives a float division by
        // zero, not an exception.
        float cosAngle = (normals[i].x * ref.x + normals[i].y * ref.y +
                          normals[i].z * ref.z) /
                         (normals[i].magnitude() * refMagnitude);
        return cosAngle;
    }

    // Dodaje do Polygon 'p' punkty trojkata 'indx' z tablicy 'faces[]'
    // (wspolrzedne z 'points[]'), a na koncu powtorzony wierzcholek poczatkowy
    public void getFacePoly(int indx, Polygon p) {
        // Vertices come from the projected points and are truncated to int; appending the first
        // vertex again closes the ring, so a triangle 0,1,2 adds four points.
        for (int i = 0; i < faces[indx].pointIndx.length; i++) {
            int j = faces[indx].pointIndx[i];
            p.addPoint( (int) points[j].x, (int) points[j].y);
        }
        p.addPoint( (int) points[faces[indx].pointIndx[0]].x,(int) points[faces[indx].pointIndx[0]].y);
    }

    // Zwroc jeden z 512 kolorow zaleznie od wartosci zmiennej 'cos'
    // Wartosc ta moze byc z zakresu -1 do 1
    public Color reflect(float cos) {
        // Maps cos in -1..1 onto indexes 1..511: cos -1 gives 1, 0 gives 256, 0.5 gives
        // (int)127.5+256 = 383, 1 gives 511. Index 0 is not reached, and cos must stay within
        // -1..1 or the index leaves the array.
        return colors[ (int) (cos * 255) + 256];
    }

    // Ustaw kolor przedmiotu
    public void setColor(Color col) {
        color = col;
        int colR = col.getRed(), colG = col.getGreen(), colB = col.getBlue();
        // Differences from the base gray level 50, so the ramps run between the object color and
        // gray 50.
        int diffR = colR - 50, diffG = colG - 50, diffB = colB - 50;
        // For type 1 the dark half runs from the color down toward gray 50, then from gray 50 up
        // toward white: entry 128 is 50 and entry 255 is 50+205*127/128 = 253 per channel.
        if (type == 1) {
            for (int i = 0; i < 128; i++) {
                darks[i] = new Color( -diffR * i / 128 + colR,
                                     -diffG * i / 128 + colG,
                                     -diffB * i / 128 + colB);
            }
            diffR = 205;
            diffG = 205;
            diffB = 205;
            for (int i = 0; i < 128; i++) {
                darks[128 + i] = new Color(diffR * i / 128 + 50,
                                           diffG * i / 128 + 50,
                                           diffB * i / 128 + 50);
            }
        }
        else {
            // Other types ramp from gray 50 at index 0 up to the color at 255; for red 200, diffR
            // 150 gives 150*255/255+50 = 200. Each value lies between 50 and the channel, so the
            // Color constructor stays in range.
            for (int i = 0; i < 256; i++) {
                darks[i] = new Color(diffR * i / 255 + 50,
                                     diffG * i / 255 + 50,
                                     diffB * i / 255 + 50);
            }
        }
        // brights climbs from the color at index 0 to 255 at index 255, so for types other than 1
        // colors is one continuous ramp from gray 50 through the color to white.
        diffR = 255 - colR;
        diffG = 255 - colG;
        diffB = 255 - colB;
        for (int i = 0; i < 256; i++) {
            brights[i] = new Color(diffR * i / 255 + colR,
                                   diffG * i / 255 + colG,
                                   diffB * i / 255 + colB);
        }
        for (int i = 0; i < 256; i++) {
            colors[i] = darks[i];
        }
        for (int i = 0; i < 256; i++) {
            colors[i + 256] = brights[i];
        }
    }

    // Ustawia liczbe wierzcholkow pierwotnych
    public void setDataSize(int dataLen) {
        // Replaces both arrays and fills every slot with a fresh point, dropping any previous
        // vertices.
        data = new MyPoint3D[dataLen];
        points = new MyPoint3D[dataLen];

        for (int i = 0; i < dataLen; i++) {
            data[i] = new MyPoint3D();
            points[i] = new MyPoint3D();
        }
    }

    // Utworz mozliwe liczbe trojkatow, zlozonych przez polaczenie tych wierzcholkow
    public void setFacesSize(int Len) {
        // Face slots stay null until setFace fills them; normals gets the same length so
        // perspective can index it per face.
        faces = new MyFace[Len];

        normals = new MyPoint3D[Len];
        for (int i = 0; i < normals.length; i++) {
            normals[i] = new MyPoint3D();
        }
    }

    // Utwórz trójkąt w tablicy trojkatow 'faces[]' zlozony z punktow wskazanych
    // w parametrze
    // Oblicz wektor normalny do trojkata i zapisz go w 'faces'
    public void setFace(int indx, int[] a) {
        // Needs at least three indexes, all within points. The normal is (p1-p0) x (p0-p2) from
        // the current points, stored on the face, not in normals[].
        faces[indx] = new MyFace(a);
        MyPoint3D p0 = points[a[0]];
        MyPoint3D p1 = points[a[1]];
        MyPoint3D p2 = points[a[2]];
        // For p0=(0,0,0), p1=(1,0,0), p2=(0,1,0): u=(1,0,0), v=(0,-1,0), giving (0,0,-1).
        faces[indx].normal = new MyPoint3D( (p1.y - p0.y) * (p0.z - p2.z) -
                                           (p1.z - p0.z) * (p0.y - p2.y),
                                           (p1.z - p0.z) * (p0.x - p2.x) -
                                           (p1.x - p0.x) * (p0.z - p2.z),
                                           (p1.x - p0.x) * (p0.y - p2.y) -
                                           (p1.y - p0.y) * (p0.x - p2.x));
    }

    public int getDataSize() {
        // Counts the drawable elements for the current topology: vertices, edges or faces; any
        // other type counts as 0.
        switch (type) {
            case 0:
                return data.length;
            case 1:
                return edges.length;
            case 2:
                return faces.length;
            default:
                return 0;
        }
    }

    //Tworzy siec krawedzi lacznych 'wierzcholki' wskazywane przez tablice 'data'
    public void setEdges() {
        // Vertices pair as (0,1), (2,3) and so on; with 5 vertices this makes 2 edges and vertex 4
        // stays unused.
        edges = new MyEdge[data.length / 2];
        for (int i = 0; i < edges.length; i++) {
            int j = i * 2;
            edges[i] = new MyEdge(j, j + 1);
        }
    }

    // Copies the edge's end points into start and end.
    public void getEdgePoints(int indx, MyPoint3D start, MyPoint3D end) {
        // assign writes into the caller's objects instead of returning new ones.
        start.assign(points[edges[indx].begin]);
        end.assign(points[edges[indx].end]);
    }

    // Tworzy siatki wierzcholkow lub trojkatow z pliku 'thisName'
    // Wczytywane sa najpierw wierzcholki z etykieta "points"
    // Nastepnie trojkaty z etykieta "faces"
    // Lacznikiem z innych obiektow sa parametry 'thisURL' oraz 'thisName'
    public void load(URL thisURL, String thisName) {
        // Expected text: the word "points", a count N, and 3N coordinates. For types other than 1
        // these are followed by the word "faces", a count M and 3M vertex indexes. Any exception,
        // the end of the text among the points included, ends loading with a message, leaving the
        // arrays as far as they were built.
        float[] xyz = new float[3];
        InputStream is = null;
        try {
            is = new URL(thisURL, thisName).openStream();
            StreamTokenizer st = new StreamTokenizer(new BufferedReader(new
                InputStreamReader(is)));
            st.nextToken();
            // Short-circuit: the count token is read only when the first token is the word
            // "points"; a negative count ends in an exception caught below.
            if ("points".equals(st.sval) &&
                st.nextToken() == StreamTokenizer.TT_NUMBER) {
                setDataSize( (int) st.nval);
                for (int i = 0; i < data.length; i++) {
                    // j advances only on numeric tokens, so other tokens between coordinates are
                    // skipped; the EOF check is what stops this loop at the end of input.
                    for (int j = 0; j < 3; ) {
                        if (st.nextToken() == StreamTokenizer.TT_NUMBER) {
                            xyz[j] = (float) st.nval;
                            j++;
                        }
                        else if (st.ttype == StreamTokenizer.TT_EOF) {
                            throw new EOFException("points end at " + i + " of " + data.length);
                        }
                    }
                    data[i].setLocation(xyz);
                }
                // Type 1 builds edges from vertex pairs and reads no faces section.
                if (type == 1) {
                    setEdges();
                }
                else {
                    // Skips tokens until the word "faces" or the end of the input.
                    while (! ("faces".equals(st.sval)) &&
                           st.ttype != StreamTokenizer.TT_EOF) {
                        st.nextToken();
                    }
                    if ("faces".equals(st.sval) &&
                        st.nextToken() == StreamTokenizer.TT_NUMBER) {
                        setFacesSize( (int) st.nval);
                        for (int i = 0; i < faces.length; i++) {
                            int[] p = new int[3];
                            for (int j = 0; j < 3; j++) {
                                // Each of the next three tokens is taken as a vertex index,
                                // truncated to int, with no type check.
                                st.nextToken();
                                p[j] = (int) st.nval;
                            }
                            // The face normal is computed from points as they are at load time.
                            setFace(i, p);
                        }
                    }
                    else {
                        md.showMessage("Could not load faces for " + name);
                    }
                }
            }
            else {
                md.showMessage("Could not load data for " + name);
            }
            // Closed here on success; the catch block closes on failure and ignores errors from
            // close.
            is.close();
        }
        catch (Exception e) {
            md.showMessage("Could not load " + name + ": " + e);
            try { if (is != null) is.close(); } catch (IOException e2) {;}
        }
    }

    // Perspektywa
    public void perspective(Matrix3D M, int scrX, int scrY, float screenZ,
                            MyPoint3D eye,
                            float scaleCoef) {
        MyPoint3D currp;
        for (int i = 0; i < data.length; i++) {
            // Applies the 3x4 part of M, rotation and scale plus translation column 3, to each
            // model vertex.
            points[i].setLocation(M.m[0][0] * data[i].x + M.m[0][1] * data[i].y +
                                  M.m[0][2] * data[i].z + M.m[0][3],
                                  M.m[1][0] * data[i].x + M.m[1][1] * data[i].y +
                                  M.m[1][2] * data[i].z + M.m[1][3],
                                  M.m[2][0] * data[i].x + M.m[2][1] * data[i].y +
                                  M.m[2][2] * data[i].z + M.m[2][3]);
            // delta is the fraction of the way from the point toward the eye where the line
            // crosses the plane z = screenZ. For screenZ 0, z -100 and eye.z 100, delta is 100/200
            // = 0.5; with eye.x 0 and x 40, dx is (int)(0.5*-40) = -20. A point at the eye's depth
            // makes delta infinite or NaN.
            float delta = screenZ - points[i].z;
            delta /= eye.z - points[i].z;
            float dx = (int) (delta * (eye.x - points[i].x));
            float dy = (int) (delta * (eye.y - points[i].y));
            // Offsets are taken from the unscaled point and added after scaling, along with the
            // screen center scrX, scrY.
            points[i].scale(scaleCoef);
            points[i].translate(dx + scrX, dy + scrY);
        }
        // Normals are rebuilt from the projected points with the same cross product as setFace;
        // every face slot must be filled first.
        for (int i = 0; i < faces.length; i++) {
            MyPoint3D p0 = points[faces[i].pointIndx[0]],
                p1 = points[faces[i].pointIndx[1]],
                p2 = points[faces[i].pointIndx[2]];
            currp = normals[i];
            currp.setLocation( (p1.y - p0.y) * (p0.z - p2.z) -
                              (p1.z - p0.z) * (p0.y - p2.y),
                              (p1.z - p0.z) * (p0.x - p2.x) -
                              (p1.x - p0.x) * (p0.z - p2.z),
                              (p1.x - p0.x) * (p0.y - p2.y) -
                              (p1.y - p0.y) * (p0.x - p2.x));
        }
    }

    public boolean faceVisible(int indx) {
        MyPoint3D normal = new MyPoint3D();
        MyPoint3D p0 = points[faces[indx].pointIndx[0]],
            p1 = points[faces[indx].pointIndx[1]],
            p2 = points[faces[indx].pointIndx[2]];
        // The same cross product on the current points, kept local; the face counts as visible
        // when its z is positive, so the earlier example with z -1 is hidden.
        normal.setLocation( (p1.y - p0.y) * (p0.z - p2.z) -
                           (p1.z - p0.z) * (p0.y - p2.y),
                           (p1.z - p0.z) * (p0.x - p2.x) -
                           (p1.x - p0.x) * (p0.z - p2.z),
                           (p1.x - p0.x) * (p0.y - p2.y) -
                           (p1.y - p0.y) * (p0.x - p2.x));
        if (normal.z > 0) {
            return true;
        }
        else {
            return false;
        }
    }

    public double getLightAngle(MyPoint3D light, int indx) {
        // Reads the face's own normal, set by setFace or setVisibility, not normals[]; the result
        // is a double cosine.
        MyPoint3D normal = faces[indx].normal;
        double cosAngle = (normal.x * light.x + normal.y * light.y +
                           normal.z * light.z) /
            (normal.magnitude() * light.magnitude());
        return cosAngle;
    }

    public void setVisibility(MyPoint3D eye) {
        for (int i = 0; i < faces.length; i++) {
            MyPoint3D normal = faces[i].normal;
            MyPoint3D p0 = points[faces[i].pointIndx[0]],
                p1 = points[faces[i].pointIndx[1]],
                p2 = points[faces[i].pointIndx[2]];
            // Overwrites each face's stored normal, which changes later getLightAngle results.
            normal.setLocation( (p1.y - p0.y) * (p0.z - p2.z) -
                               (p1.z - p0.z) * (p0.y - p2.y),
                               (p1.z - p0.z) * (p0.x - p2.x) -
                               (p1.x - p0.x) * (p0.z - p2.z),
                               (p1.x - p0.x) * (p0.y - p2.y) -
                               (p1.y - p0.y) * (p0.x - p2.x));
            // Only the sign of the unnormalized dot product matters, so no division by magnitudes
            // is needed; a negative value marks the face visible.
            double cosAngle = (normal.x * eye.x +
                               normal.y * eye.y +
                               normal.z * eye.z);
            faces[i].visible = (cosAngle < 0);
        }
    }

    // Zwroc odleglosc
    public float depth(int indx, MyPoint3D ref) {
        switch (type) {
            case 0: // Wierzcholki
                // Depth is ref.z minus the point's z, from the last perspective call.
                return ref.z - points[indx].z;
            case 1: // Oblicz wierzcholek poczatkowy krawedzi
                return ref.z - points[edges[indx].begin].z;
            // For z values 10, 20 and 30 with ref.z 100 this returns 100-20 = 80.
            case 2: // Oblicz srednia wszystkich wierzcholkow trojkata
                MyFace face = faces[indx];
                int len = face.pointIndx.length;
                float tmp = 0;
                for (int i = 0; i < len; i++) {
                    tmp += points[face.pointIndx[i]].z;
                }
                return ref.z - tmp / len;
            default:
                return 0;
        }
    }

    // Zwroc najwieksza odleglosc wierzcholkow przedmiotu
    public float maxEdgeDepth(MyPoint3D ref) {
        // Starts below any real distance, so with no edges the result is -100000000. Only each
        // edge's begin vertex is measured, not its end.
        float maxDepth = -100000000;
        float xdiff, ydiff, zdiff;
        int ind;

        for (int i = 0; i < edges.length; i++) {
            ind = edges[i].begin;

            xdiff = ref.x - points[ind].x;
            ydiff = ref.y - points[ind].y;
            zdiff = ref.z - points[ind].z;
            double dist = Math.sqrt(xdiff * xdiff + ydiff * ydiff +
                                    zdiff * zdiff);
            if(dist>maxDepth)
            {   maxDepth = (float)dist;
            }
        }
        return maxDepth;
    }

    // Zwroc najmniejsza odleglosc wierzcholkow przedmiotu
    public float minEdgeDepth(MyPoint3D ref) {
        // Mirrors maxEdgeDepth; with no edges the result is 100000000.
        float minDepth = 100000000;
        float xdiff, ydiff, zdiff;
        int ind;
        for (int i = 0; i < edges.length; i++) {
            ind = edges[i].begin;
            xdiff = ref.x - points[ind].x;
            ydiff = ref.y - points[ind].y;
            zdiff = ref.z - points[ind].z;
            double dist = Math.sqrt(xdiff * xdiff + ydiff * ydiff +
                                    zdiff * zdiff);
            if(dist<minDepth)
            {   minDepth = (float)dist;
            }
        }
        return minDepth;
    }

    public float thisEdgeDepth(int ind, MyPoint3D ref) {
        // The parameter is reused: the edge index is replaced by that edge's begin vertex index.
        ind = edges[ind].begin;
        float xdiff, ydiff, zdiff;
        xdiff = ref.x - points[ind].x;
        ydiff = ref.y - points[ind].y;
        zdiff = ref.z - points[ind].z;
        return (float) Math.sqrt(xdiff * xdiff + ydiff * ydiff + zdiff * zdiff);
    }

    // Jesli w polu trojkata 'indx' zostanie wykryty punkt 'x', 'y'
    // to zwroc prawde
    public boolean XYInFace(float x, float y, int indx) {
        int j;
        Polygon p = new Polygon();
        for (int i = 0; i < faces[indx].pointIndx.length; i++) {
            j = faces[indx].pointIndx[i];
            // Unlike getFacePoly this uses model coordinates in data, not projected points; the
            // float x, y are widened for Polygon.contains.
            p.addPoint( (int) data[j].x, (int) data[j].y);
        }
        p.addPoint( (int) data[faces[indx].pointIndx[0]].x,
                   (int) data[faces[indx].pointIndx[0]].y);
        return p.contains(x, y);
    }

    public float midPoint(int indx, int sliceDir) {
        MyPoint3D p1, p2;
        switch (type) {
            case 0: // Wierzcholki
                // sliceDir 0 selects y, 1 selects x, 2 selects z, all read from model coordinates
                // in data.
                switch (sliceDir) {
                    case 0: // cut XZ
                        return data[indx].y;
                    case 1: // cut YZ
                        return data[indx].x;
                    case 2: // cut XY
                        return data[indx].z;
                }
            case 1: // Krawedz
                p1 = data[edges[indx].begin];
                p2 = data[edges[indx].end];
                switch (sliceDir) {
                    case 0: // cut XZ
                        return (float) ( (p1.y + p2.y) / 2.0);
                    case 1: // cut YZ
                        return (float) ( (p1.x + p2.x) / 2.0);
                    case 2: // cut XY
                        return (float) ( (p1.z + p2.z) / 2.0);
                }
            case 2: // Trojkat
                // For y values 0, 3 and 6 with sliceDir 0 the face midpoint is 9/3 = 3.
                MyFace face = faces[indx];
                int len = face.pointIndx.length;
                float tmp = 0.0f;
                switch (sliceDir) {
                    case 0: // cut XZ
                        for (int i = 0; i < len; i++) {
                            tmp += data[face.pointIndx[i]].y;
                        }
                        return tmp / len;
                    case 1: // cut YZ
                        for (int i = 0; i < len; i++) {
                            tmp += data[face.pointIndx[i]].x;
                        }
                        return tmp / len;
                    case 2: // cut XY
                        for (int i = 0; i < len; i++) {
                            tmp += data[face.pointIndx[i]].z;
                        }
                        return tmp / len;
                }
        }
        return 0;
    }
}
