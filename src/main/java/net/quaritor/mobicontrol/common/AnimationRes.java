package net.quaritor.mobicontrol.common;

/** Animation resource ids. */
public final class AnimationRes {
    public static int flip = 0x7f040000;
    public static int flip_back = 0x7f040001;
    public static int infinite_rotation = 0x7f040002;
    public static int slide_in_left = 0x7f040003;
    public static int slide_in_right = 0x7f040004;
    public static int slide_in_right_fast = 0x7f040005;
    public static int slide_out_left = 0x7f040006;
    public static int slide_out_left_fast = 0x7f040007;
    public static int slide_out_right = 0x7f040008;
}
