/*
 * Downloads a colon-separated text file from a fixed URL when the applet starts and shows every
 * line in the raw-data area. For each line that is neither empty nor begins with '#', it shows the
 * first field in the names area, parses that same field as a number into ph and adds it to sum.
 * URL, read and parse errors are printed into the raw-data area instead of propagating, and the
 * finally block closes the stream.
 */
import java.applet.Applet;
import java.awt.Label;
import java.awt.TextArea;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

public class ReadRoster extends Applet
{
     TextArea rawData;
     TextArea nameData;
     /**
      * Holds at most 200 lines, as ph does; a longer file throws on the 201st store and is reported
      * through the Exception handler.
      */
     String dataLines[] = new String[200];
     String fields[] = new String[5];
     /**
      * Count of lines stored so far; after reading it is the number of filled entries in
      * dataLines.
      */
     int lineNumber = 0;
     int i;
     double ph[] =new double[200];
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
               // readLine returns null at end of stream, which ends the loop; each stored line has
               // its terminator removed.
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
                    // lines starting with '#' are comments, and empty lines are skipped as they are
                    if (dataLines[i].length() > 0 && !(dataLines[i].substring(0,1)).equals("#"))
                    {
                         // split keeps up to five colon-separated tokens, and a sixth throws,
                         // caught below as Exception; for "7.2:Ann" fields[0] is "7.2".
                         fields  = split(dataLines[i]);
                      nameData.appendText(fields[0]+ 
                              "\n");
        // ph is indexed by line number, so skipped lines leave 0.0 at their index; a non-numeric
        // first field throws NumberFormatException and stops the remaining lines.
        ph[i]=Double.valueOf(fields[0]).doubleValue();
        sum=sum+ph[i];
                    }
        add(new Label("v("+sum+")"));

               }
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
      * StringTokenizer treats adjacent colons as one separator, so "a::b" yields a and b, with the
      * other three slots left null.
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
