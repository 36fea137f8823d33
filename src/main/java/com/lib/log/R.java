package com.lib.log;

public final class R {
  private R() {
  }
}
