package app.player;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

/** Factory for creating http(s) data sources. */
public final class PlayerSourceFactory implements DataSource.Factory {

  public final String userAgent;
  public final HttpDataSource.RequestProperties requestProperties;

  public PlayerSourceFactory() {
    // createDataSource() passes this same requestProperties object to every data source it
    // creates.
    this.requestProperties = new HttpDataSource.RequestProperties();
    this.userAgent = null;
  }

  @Override
  public DataSource createDataSource() {
    return new DefaultHttpDataSource(userAgent, DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
        DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, false, requestProperties);
  }
}
