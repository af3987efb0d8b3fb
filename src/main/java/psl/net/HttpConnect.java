package psl.net;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpConnect {

	public HttpConnect() {}
	
	/**
	 * Sends each "name=value" of fields as a form field and returns the body with line breaks
	 * removed. Returns null on any failure.
	 */
	public String connect(String method, String addr, String ...fields) {   
		
		HttpURLConnection con = null;
		try {
			URL url = new URL(addr);
			con = (HttpURLConnection)url.openConnection();
			con.setRequestMethod(method);
			con.setDoOutput(true);
			// Sending output after connect() still works, because getOutputStream writes the body
			// of the request that was already set up.
			con.connect();
			
			OutputStreamWriter writer = new OutputStreamWriter(con.getOutputStream());
			for( int i=0; i < fields.length; ++i ) {
				// split at the first '=' only, keeping empty values and '=' inside values
				String[] field = fields[i].split("=", 2);
				// A field without '=' makes field[1] throw, which the catch turns into a null return.
				// Every field, including the last one, is followed by '&'.
				writer.write(field[0] + "=" + URLEncoder.encode(field[1]) + "&");
			}
			writer.flush();
			writer.close();
			
			String recvData = ""; 
			BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
			for(;;) {
				String line = reader.readLine();
				if(null == line)					break;
				recvData += line;
			}
			reader.close();
			return recvData;
		}catch (Exception e) {
		}finally {
			if(con != null)						con.disconnect();
		}

		return null;
	}
}
