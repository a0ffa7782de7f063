// Stand-in for Epic Fight's OpenMatrix4f: a 4x4 float matrix with open fields (column-major: translation in m30..m32).
package yesman.epicfight.api.utils.math;

public class OpenMatrix4f {
    public float m00 = 1.0F, m01, m02, m03;
    public float m10, m11 = 1.0F, m12, m13;
    public float m20, m21, m22 = 1.0F, m23;
    public float m30, m31, m32, m33 = 1.0F;

    public static OpenMatrix4f ofTranslation(double x, double y, double z) {
        OpenMatrix4f matrix = new OpenMatrix4f();
        matrix.m30 = (float) x;
        matrix.m31 = (float) y;
        matrix.m32 = (float) z;
        return matrix;
    }
}
