import java.applet.Applet;
import java.awt.Label;
import java.awt.TextArea;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

public class counter extends Applet {
	TextArea rawData;
	TextArea nameData;
	/**
	 * Holds at most 50 lines; a 51st throws ArrayIndexOutOfBoundsException, reported by the last
	 * catch.
	 */
	String [] dataLines = new String[50];
	String [] fields = new String[5];
	
	int lineNumber = 0;
	int i,j, ii;
	double sum = 0;
	
	public void init() {
	 	rawData = new TextArea(10, 60);
	 	add(new Label("Raw Data"));
	 	add(rawData);
	 	
	 	nameData = new TextArea(10, 60);
	 	add(new Label("Student Names"));
	 	add(nameData);
	 	
		String urlString = "http://course.example/counter.txt";
		DataInputStream input = null;
		 try {
			// create a URL object
			URL url = new URL(urlString);	
			// get a data stream from the url
			input =	new DataInputStream(url.openStream());
			// read from the stream until all lines are processed.
			String s;
			while ((s = input.readLine()) != null) {
				// store the line for later processing
				dataLines[lineNumber++] = s;
			}
			// close the stream
			input.close();	
			
			// copy lines to text area
			for (i = 0; i < lineNumber; i++)
			{
				rawData.appendText(dataLines[i] + "\n");
				// An empty line leaves fields[0] null, and a non-numeric first field makes
				// Double.valueOf throw; either ends the loop in the last catch.
				fields = split(dataLines[i]);
				nameData.appendText(fields[0] + "\n");
				// compute sum of first field:
					// convert field[0] to a floating point number
					// and add the value to the global sum variable.
				sum += Double.valueOf(fields[0]);
				add(new Label("i" + i + "sum" + sum));
			}
			
			add(new Label("i" + i + "j" + j + "ii" + ii));
			
		}	catch(MalformedURLException mE) {
			rawData.appendText("MalformedURLException: " + mE + "\n");
		}	catch(IOException iOE) {
			rawData.appendText("IOException: " + iOE + "\n");
		}	catch(Exception E) {
			rawData.appendText("Exception: " + E + "\n");
		}	finally {
			// close the stream that an exception left open
			try { if (input != null) input.close(); } catch (IOException iOE) { }
		}	
		
	}
	
	public String[] split(String s)
	{
		int i = 0;
		String [] Fields = new String[5];
		// Consecutive colons yield no empty token, so "3::x" gives two fields; a sixth field
		// overflows the array, and unused slots stay null.
		StringTokenizer strTok = new StringTokenizer(s, ":");
		
		while (strTok.hasMoreTokens())
			Fields[i++] = strTok.nextToken();
		
		return Fields;	

	}
	
}
