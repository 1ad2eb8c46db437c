package app.player;

import j1.g_2;
import j1.h_2;
import j1.y_2;

import app.player.c_2;

import p9.e0_2;

/** Factory for creating data sources. */
public final class PlayerSourceFactory implements g_2 {

  public final String userAgent;
  public final p9.d_2 config;
  public final y_2 requestProperties;

  public PlayerSourceFactory(e0_2 config) {
    // a() passes this same requestProperties object to every data source it creates.
    this.requestProperties = new y_2(0);
    this.config = config;
    this.userAgent = null;
  }

  @Override
  public h_2 a() {
    return new c_2(config, userAgent, null, requestProperties);
  }
}
