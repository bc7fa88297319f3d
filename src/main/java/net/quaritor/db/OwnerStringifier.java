package net.quaritor.db;

import net.quaritor.mobicontrol.util.functional.functions.Function;

class OwnerStringifier implements Function<Object, String> {

  final CursorRepository owner;

  OwnerStringifier(final CursorRepository owner) {
    this.owner = owner;
  }

  @Override
  public String apply(final Object input) {
    return toText(input);
  }

  public String toText(final Object content) {
    // Null input throws NullPointerException, so query parameters must not be null.
    return content.toString();
  }
}
