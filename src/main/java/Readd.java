/*
 * Downloads a colon-separated file from a fixed URL and echoes every line into the raw-data area.
 * Each line not starting with '#' has its first field shown in the names area, parsed into ph and
 * added to sum. It then labels the applet with the number of lines read, and reports any error in
 * the raw-data area.
 */
import java.applet.Applet;
import java.awt.Label;
import java.awt.TextArea;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

public class Readd extends Applet
{
     TextArea rawData;
     TextArea nameData;
     /**
      * Room for 14401 lines, matched by ph; one more line throws on store and is reported through
      * the Exception handler.
      */
     String dataLines[] = new String[14401];
     String fields[] = new String[5];
     int lineNumber = 0;
     int i;
     double ph[] =new double[14401];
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

          try
          {
               URL url = new URL(filename);
               DataInputStream inStream =
                    new DataInputStream(url.openStream());

               String dataLine;
               while ((dataLine = inStream.readLine()) != null)
               {
                    dataLines[lineNumber++] = dataLine;
               }
               inStream.close();

               for (i=0; i<lineNumber; i++)
               {
                    rawData.appendText(dataLines[i] + "\n");
               }

               for (i=0; i<lineNumber; i++)
               {
                    // lines starting with '#' are comments
                    if (!(dataLines[i].substring(0,1)).equals("#"))
                    {
                         fields  = split(dataLines[i]);
                      nameData.appendText(fields[0]+ 
                              "\n");
        ph[i]=Double.valueOf(fields[0]).doubleValue();
        sum=sum+ph[i];
                    }

               }
        // Shows the line count rather than the sum, and is reached only when every line parsed.
        add(new Label("v("+lineNumber+")"));
          } catch (MalformedURLException e)
          {
               rawData.appendText("MalformedURLException: " + e + "\n");
          } catch (IOException e)
          {
               rawData.appendText("IOException: " + e + "\n");
         } catch (Exception e)
          {
               rawData.appendText("Exception: " + e + "\n");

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
