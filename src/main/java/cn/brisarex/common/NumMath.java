package cn.brisarex.common;

import android.content.Context;

/**
 * 尺寸计算：按原图宽高比求目标宽度下的高度。
 */
public class NumMath {

    private NumMath() {
    }

    /**
     * @param width     原始宽
     * @param height    原始高
     * @param tagWidth  目标宽（像素）
     * @return 保持宽高比时的目标高（像素）
     */
    public static int getTagHeight(Context context, int width, int height, int tagWidth) {
        return (int) ((float) tagWidth * height / width);
    }
}
