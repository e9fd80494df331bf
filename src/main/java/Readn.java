/*
 * Downloads a colon-separated file from a fixed URL and fills two 120 by 120 grids, phx then phy,
 * from the first field of consecutive lines in row-major order. Each first field is also echoed to
 * the names area. The file must hold at least 28800 lines. With fewer, split receives a null entry
 * and StringTokenizer throws, which the Exception handler reports. The finally block closes the
 * stream whether or not reading succeeded.
 */
import java.applet.Applet;
import java.awt.Label;
import java.awt.TextArea;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

public class Readn extends Applet
{
     TextArea rawData;
     TextArea nameData;
     /**
      * Exactly two grids' worth, 2*120*120 lines; a 28801st line throws on store and reading ends
      * in the Exception handler.
      */
     String dataLines[] = new String[28800];
     String fields[] = new String[5];
     int lineNumber = 0;
     int i,j,ii;
     double phx[][] =new double[120][120];
     double phy[][] =new double[120][120];
     double ph[][] =new double[2][2];
     double sum =0.0;

     public void init()
     {
          rawData = new TextArea(10,60);
          add(new Label("Raw Data"));
          add(rawData);

          nameData = new TextArea(10,60);
          add(new Label("Student Names"));
          add(nameData);

          String filename = "http://roster.example/data.txt";
          DataInputStream inStream = null;

          try
          {
               URL url = new URL(filename);
               inStream =
                    new DataInputStream(url.openStream());

               String dataLine;
               while ((dataLine = inStream.readLine()) != null)
               {
                    dataLines[lineNumber++] = dataLine;
               }
               inStream.close();

               // first 120x120 values fill phx, the next 120x120 fill phy
               ii=0;
               for (i=0; i<120; i++)
               {
                 for (j=0; j<120; j++)
                 {
                    fields  = split(dataLines[ii]);
                 nameData.appendText(fields[0]+ 
                              "\n");
                    phx[i][j]=Double.valueOf(fields[0]).doubleValue();
                    ii++;
                  }
               }

               for (i=0; i<120; i++)
               {
                 for (j=0; j<120; j++)
                 {
                    fields  = split(dataLines[ii]);
                 nameData.appendText(fields[0]+ 
                              "\n");
                    phy[i][j]=Double.valueOf(fields[0]).doubleValue();
                    ii++;
                  }
               }
          // After both loops finish, i and j are 120 and ii is 28800, so the label reads
          // i120j120ii28800.
          add(new Label("i"+i+"j"+j+"ii"+ii));

          } catch (MalformedURLException e)
          {
               rawData.appendText("MalformedURLException: " + e + "\n");
          } catch (IOException e)
          {
               rawData.appendText("IOException: " + e + "\n");
         } catch (Exception e)
          {
               rawData.appendText("Exception: " + e + "\n");

          } finally
          {
               // closes the stream that an exception left open
               try { if (inStream != null) inStream.close(); } catch (IOException e) { }
          }
     }

     /**
      * Adjacent colons count as one separator, and unused slots of the five stay null.
      */
     public String[] split(String ln)
     {
          int i = 0;
          String work[] = new String[5];
          StringTokenizer st = new StringTokenizer(ln, ":");
          while (st.hasMoreTokens())
          {
               work[i++] = st.nextToken();
          }

          return work;
     }

}
