// Stand-in for Visual J++'s com.ms.com._Guid (COM): a 128-bit GUID, written in the Microsoft form
// {XXXXXXXX-XXXX-XXXX-XXXX-XXXXXXXXXXXX}.
package com.ms.com;

import java.util.UUID;

public final class _Guid {
  private final UUID uuid;

  public _Guid(UUID uuid) {
    this.uuid = uuid;
  }

  public String toString() {
    return "{" + uuid.toString().toUpperCase() + "}";
  }
}
