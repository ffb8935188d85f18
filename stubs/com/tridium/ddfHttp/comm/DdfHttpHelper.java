// Stand-in for the host framework's DdfHttpHelper: only the members the driver calls.
package com.tridium.ddfHttp.comm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Performs the HTTP GETs of a transmitter. */
public class DdfHttpHelper
{
  public DdfHttpHelper(BDdfHttpTransmitter transmitter) { this.transmitter = transmitter; }

  public BDdfHttpTransmitter getTransmitter() { return transmitter; }

  /** Gets the URL and returns the body of the reply. */
  public byte[] get(String url) throws IOException
  {
    HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
    try
    {
      conn.setConnectTimeout(CONNECT_TIMEOUT);
      conn.setReadTimeout(CONNECT_TIMEOUT);
      prepareConnection(conn);
      int code = conn.getResponseCode();
      InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
      if (code >= 400 && in == null) throw new IOException("HTTP " + code + " from " + url);
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      byte[] buf = new byte[4096];
      for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
      in.close();
      if (code >= 400) throw new IOException("HTTP " + code + " from " + url);
      return body.toByteArray();
    }
    finally
    {
      conn.disconnect();
    }
  }

  /** Sets what the request needs before it is sent; nothing by default. */
  protected void prepareConnection(HttpURLConnection conn) throws IOException {}

  static final int CONNECT_TIMEOUT = 10000;

  private final BDdfHttpTransmitter transmitter;
}
