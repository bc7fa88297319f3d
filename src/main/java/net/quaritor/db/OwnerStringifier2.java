package net.quaritor.db;

import net.quaritor.mobicontrol.util.func.functions.Function2;

class OwnerStringifier2 implements Function2<String, Object> {

  final CursorRepository owner;

  OwnerStringifier2(final CursorRepository owner) {
    this.owner = owner;
  }

  @Override
  public String f(final Object input) {
    return toText(input);
  }

  public String toText(final Object content) {
    // Null input throws NullPointerException, so query parameters must not be null.
    return content.toString();
  }
}
