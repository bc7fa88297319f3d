/*
 * Nine int constants with consecutive values in declaration order, from flip at 2130968576 to
 * slide_out_right at 2130968584; javac copies them into the code that reads them.
 */
package net.quaritor.mobicontrol.resources;

public final class Anim {
    public static final int flip = 2130968576;
    public static final int flip_back = 2130968577;
    public static final int infinite_rotation = 2130968578;
    public static final int slide_in_left = 2130968579;
    public static final int slide_in_right = 2130968580;
    public static final int slide_in_right_fast = 2130968581;
    public static final int slide_out_left = 2130968582;
    public static final int slide_out_left_fast = 2130968583;
    public static final int slide_out_right = 2130968584;
}
