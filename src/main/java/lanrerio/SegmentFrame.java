package lanrerio;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Polygon;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;

/**
 * Frame that draws the parts flagged inSegment into a static 300x300 image shared by all
 * instances, then copies it to the window in one call.
 */
public class SegmentFrame extends JFrame {

    public static Share share;

    public float minDepth, ampDepth, lightMagnitude;

    private static BufferedImage bufImg;
    private static  GraphicsEnvironment grEnv;
    private static  GraphicsDevice grDev;
    private static  Graphics2D gr;

    public SegmentFrame(String caption, GraphicsEnvironment grEnv, GraphicsConfiguration grConfig)
    {
        super(caption,grConfig);
        setBounds(0,0,300,300);

// Utworz obraz bufImg o wymiarach 300 x 300
        bufImg = grConfig.createCompatibleImage(300,300);

// Uzyskaj "kontekst malowania" z tego bufImg, aby po nim malować
// i uaktualnić tkwiący w nim obraz
        gr = grEnv.createGraphics(bufImg);

        // Closing disposes the frame, releasing its resources instead of only hiding it.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                dispose();
            }
        });
    }

    public void update(Graphics graph) {
        Part[] parts = Share.parts;
        Object3D[] objects = Share.objects;
        Matrix3D matrix = Share.matrix;

        // Skopiuj "jednostkową" macierz malowania do macierzy prywatnej w
        // obiekcie 'matrix'; potem uzywamy 'matrix" do afiniczności
//  transformacji

        matrix.unit();

        // Następnie uzyj macierzy 'amat' do afinicznej transformacji rzutowej
// Wyniki transformacji 'amat' sa danymi wejsciowymi dla rutyny
// Share.Object3D.perspective(...)
        matrix.mult(Share.amat);


        // The last entry of Share.objects is never projected. The others are projected about (150,
        // 150), the centre of the image.
        for(int i=0; i<objects.length-1; i++) {
            if (objects[i].active) {
                Share.objects[i].perspective(matrix,150, 150, 0.0f, Share.eye,
                                         Share.scaleCoef);
            }
        }


        // objects[2] must hold edges; their distance spread from the light scales edge shading in
        // case 2.
        float maxDepth = objects[2].maxEdgeDepth(Share.light);
        float minDepth = objects[2].minEdgeDepth(Share.light);
        float ampDepth = maxDepth - minDepth;
        // 'lightMagnitude' = wielkość wektora światla oświetlenia
        float lightMagnitude = Share.light.magnitude();


/* Wypełnij prostokąt kolorem tla, używając metody
   clearRect(). Używaj parametrów: (x,y,szerokość,wysokość). */
        gr.clearRect(0,0,300,300);
        // Parts are painted in array order, so later parts overdraw earlier ones.
        for (int i = 0; i < parts.length; i++) {
            if (!parts[i].inSegment) continue;
            byte objInd = parts[i].objind;
            Object3D object = objects[objInd];
            if (object.active) {
                float cos;
                float depth;
                int colInd;
                Polygon P;
                MyPoint3D start, end;
                switch (objInd) {
                    case 0:
                        P = new Polygon();
/* Wkleja ciag wierzcholkow trojkata o indeksie 'indx' znajdujacego sie obiekcie
   'object' do obiektu P klasy 'Polygon' */
                        object.getFacePoly(parts[i].indx,P);
/* Oblicza wartość kosinusa kąta pomiędzy normalną trójkąta a wektorem światła. */
                        cos = object.getAngleRef(parts[i].indx,Share.light,lightMagnitude);
/* Ustaw kolor zaleznie od wartości kosinusa (od -1.0 do +1.0) */
                        gr.setPaint(object.reflect(cos));
                        gr.fill(P);
                        break;
                    case 1:
                        P = new Polygon();
/* Skopiuj wierzcholki trojkata z tablicy trojkatow w obiekcie 'object' */
                        object.getFacePoly(parts[i].indx,P);

/* Oblicz wartość kosinusa kąta pomiędzy normalną trójkąta a wektorem światła. */
                        cos = object.getAngleRef(parts[i].indx,Share.light,lightMagnitude);
/* Setup color based on the value of Cos () */
                        gr.setPaint(object.reflect(cos));
                        gr.fill(P);
                        break;
                    // colInd stays within 0..255 only while depth lies between minDepth and
                    // maxDepth and ampDepth is non-zero. With min 100, max 300 and depth 200 it is
                    // 127.
                    case 2:
                        start = object.points[object.edges[parts[i].indx].begin];
                        end = object.points[object.edges[parts[i].indx].end];

/* Zwraca odleglosc pomiedzy punktem wskazanym 'ind' w tablicy 'krawedzi' danego
   obiektu i punktem swiatla */
                        depth =object.thisEdgeDepth(parts[i].indx,Share.light);
/* Oblicz indeks w zakresie 255...0 wewnatrz tablicy kolorów */
                        colInd = (int)(255 * (depth - minDepth) / ampDepth);
                        if (start.z > Share.light.z)
                            gr.setColor(object.darks[colInd]);
                        else
                            gr.setColor(object.brights[colInd]);
                        gr.drawLine((int)start.x,(int)start.y,(int)end.x,(int)end.y);
                        break;
                    case 3:
                        P = new Polygon();
/* Polygon trójkąta do tablicy 'faces' w klasie Polygon */
                        object.getFacePoly(parts[i].indx,P);

/* Wypelnij trojkat kolorem bialym */
                        gr.setPaint(Color.white);
                        gr.fill(P);
                        break;
                }
            }
        }
        bufImg.flush();
        graph.drawImage(bufImg,0,0,Color.black,this);
    }

    // Odswieza okno przekroju
    public void updateSegment(int sliceDir, float sliceLevel) {
        // repaint() only schedules update(). What is drawn comes from Share and each Part's
        // inSegment flag.
        repaint();
    }

}
