/*
 * Computes one fixed set of viewing conditions in a static block and publishes it as DEFAULT,
 * while the constructor stores any ten values as given, without checks. The block reads
 * ColorMath's white point, background luminance and xyzToCamRgb matrix once. From these it derives
 * a clamped adaptation degree, per-channel factors, a luminance adaptation term,
 * background-dependent terms and the white's achromatic response.
 */
package app.color;

/**
 * Viewing conditions for a CAM16-style color appearance model: the environment in which a color
 * is observed.
 */
public final class ViewingConditions {

    /**
     * Default viewing conditions.
     */
    public static final ViewingConditions DEFAULT;

    static {
        final float[] whitePoint = ColorMath.whitePoint;
        // Feeds the adaptation degree, k and the luminance adaptation term below.
        final float adaptingLuminance = (float) (ColorMath.backgroundY() * 63.66197723675813 / 100.0);
        final float[][] matrix = ColorMath.xyzToCamRgb;
        final float whiteX = whitePoint[0];
        final float[] row0 = matrix[0];
        // Each row of xyzToCamRgb is dotted with the white point, giving the white's red, green
        // and blue responses.
        final float redProduct = row0[0] * whiteX;
        final float whiteY = whitePoint[1];
        final float redPartial = row0[1] * whiteY + redProduct;
        final float whiteZ = whitePoint[2];
        final float whiteRed = row0[2] * whiteZ + redPartial;
        final float[] row1 = matrix[1];
        final float greenProduct = row1[0] * whiteX;
        final float greenPartial = row1[1] * whiteY + greenProduct;
        final float whiteGreen = row1[2] * whiteZ + greenPartial;
        final float[] row2 = matrix[2];
        final float blueProduct = whiteX * row2[0];
        final float bluePartial = whiteY * row2[1] + blueProduct;
        final float whiteBlue = whiteZ * row2[2] + bluePartial;
        // The test compares two constants, so surround is always 0.69F.
        final float surround = 1.0F >= 0.9 ? 0.69F : 0.655F;
        // With adaptingLuminance 0, exp(-42/92) is about 0.634, and times 0.2777778 that is about
        // 0.176, so degree is about 0.824.
        float degree = (1.0F - (float) Math.exp((-adaptingLuminance - 42.0F) / 92.0F) * 0.2777778F) * 1.0F;
        final double degreeValue = degree;
        // Clamp the degree of adaptation to [0, 1].
        if (degreeValue > 1.0) {
            degree = 1.0F;
        } else if (degreeValue < 0.0) {
            degree = 0.0F;
        }
        // Blends 100 over the white's channel response with 1, weighted by degree: at degree 1 a
        // white red of 50 gives 2, and at degree 0 every factor is 1.
        final float redFactor = 100.0F / whiteRed * degree + 1.0F - degree;
        final float greenFactor = 100.0F / whiteGreen * degree + 1.0F - degree;
        final float blueFactor = 100.0F / whiteBlue * degree + 1.0F - degree;
        final float[] rgbFactors = {redFactor, greenFactor, blueFactor};
        // With adaptingLuminance 0, k and k4 are 1 and k4Complement is 0, so luminanceAdaptation
        // reduces to k4 times the luminance, here 0.
        final float k = 1.0F / (5.0F * adaptingLuminance + 1.0F);
        final float k4 = k * k * k * k;
        final float k4Complement = 1.0F - k4;
        final float luminanceAdaptation = 0.1F * k4Complement * k4Complement * (float) Math.cbrt(adaptingLuminance * 5.0) + k4 * adaptingLuminance;
        // Background Y over white Y; it sets the exponent (square root plus 1.48) and the
        // induction factor (0.725 over its fifth root).
        final float backgroundRatio = ColorMath.backgroundY() / whitePoint[1];
        final double backgroundRatioValue = backgroundRatio;
        final float exponent = (float) Math.sqrt(backgroundRatioValue) + 1.48F;
        final float induction = 0.725F / (float) Math.pow(backgroundRatioValue, 0.2);
        final float[] adapted = {(float) Math.pow(rgbFactors[0] * luminanceAdaptation * whiteRed / 100.0, 0.42),
                (float) Math.pow(rgbFactors[1] * luminanceAdaptation * whiteGreen / 100.0, 0.42),
                (float) Math.pow(rgbFactors[2] * luminanceAdaptation * whiteBlue / 100.0, 0.42)};
        final float adaptedRed = adapted[0];
        final float adaptedGreen = adapted[1];
        final float adaptedBlue = adapted[2];
        // Each value a maps to 400a/(a+27.13), so a = 27.13 gives 200 and large a approaches 400.
        final float[] compressed = {adaptedRed * 400.0F / (adaptedRed + 27.13F),
                adaptedGreen * 400.0F / (adaptedGreen + 27.13F), 400.0F * adaptedBlue / (adaptedBlue + 27.13F)};
        final float weighted = compressed[0] * 2.0F + compressed[1];
        final float achromatic = (compressed[2] * 0.05F + weighted) * induction;
        // Positional order decides the fields: backgroundRatio goes to adaptingLuminance,
        // induction to both nonlinearity and chromaticity, and surround to discounting.
        DEFAULT = new ViewingConditions(backgroundRatio, achromatic, induction, induction, surround, 1.0F, rgbFactors,
                luminanceAdaptation, (float) Math.pow(luminanceAdaptation, 0.25), exponent);
    }

    public final float adaptingLuminance;

    /**
     * Achromatic response to the light of the viewing environment.
     */
    public final float achromaticResponse;

    public final float nonlinearity;

    public final float chromaticity;

    public final float discounting;

    public final float surroundFactor;

    /**
     * Per-channel adaptation factors.
     */
    public final float[] rgbCoefficients;

    /**
     * Fourth root of zeroAdaptation.
     */
    public final float flareFactor;

    public final float zeroAdaptation;

    public final float brightnessExponent;

    public ViewingConditions(final float adaptingLuminance, final float achromaticResponse,
                             final float nonlinearity, final float chromaticity, final float discounting,
                             final float surroundFactor, final float[] rgbCoefficients, final float zeroAdaptation,
                             final float flareFactor, final float brightnessExponent) {
        super();
        this.adaptingLuminance = adaptingLuminance;
        this.achromaticResponse = achromaticResponse;
        this.nonlinearity = nonlinearity;
        this.chromaticity = chromaticity;
        this.discounting = discounting;
        this.surroundFactor = surroundFactor;
        // Stored by reference, so later writes to the caller's array change these coefficients.
        this.rgbCoefficients = rgbCoefficients;
        this.zeroAdaptation = zeroAdaptation;
        this.flareFactor = flareFactor;
        this.brightnessExponent = brightnessExponent;
    }
}
