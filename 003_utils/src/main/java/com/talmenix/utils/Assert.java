package com.talmenix.utils;

/**
 * Assertions facility. Each failed assertion raises an
 * {@link AssertionException}.
 * 
 */
public class Assert {
    private static String DEFAULT_MSG = "";

    /**
     * <P>
     * Double comparison assertion to within a degree of allowed error.
     * </P>
     * 
     * @param aDoubleA left side of the equality assertion
     * @param aDoubleB right side of the equality assertion
     * @param allowedTolerance whether the two values can be different by
     *                this quantity
     * @param anErrorMsg message associated with a failed assertion
     * @exception AssertionException if the 2 double values are different to
     *                    within the allowed tolerance
     */
    public static void equals(double aDoubleA, double aDoubleB,
            double allowedTolerance, String anErrorMsg)
            throws AssertionException {
        if (Math.abs(aDoubleA - aDoubleB) > allowedTolerance)
            raiseAssertionException(anErrorMsg);
    }

    /**
     * <P>
     * Float comparison assertion to within a degree of allowed error.
     * </P>
     * 
     * @param aFloatA left side of the equality assertion
     * @param aFloatB right side of the equality assertion
     * @param allowedTolerance whether the two values can be different by
     *                this quantity
     * @param anErrorMsg message associated with a failed assertion
     * @exception AssertionException if the 2 float values are different to
     *                    within the allowed tolerance
     */
    public static void equals(float aFloatA, float aFloatB,
            float allowedTolerance, String anErrorMsg)
            throws AssertionException {
        if (Math.abs(aFloatA - aFloatB) > allowedTolerance)
            raiseAssertionException(anErrorMsg);
    }

    /**
     * <P>
     * Long comparison assertion
     * </P>
     * 
     * @param aLongA left side of the equality assertion
     * @param aLongB right side of the equality assertion
     * @param anErrorMsg message associated with a failed assertion
     * @exception AssertionException if the long values are different
     */
    public static void equals(long aLongA, long aLongB, String anErrorMsg)
            throws AssertionException {
        if (aLongA != aLongB)
            raiseAssertionException(anErrorMsg);
    }

    /**
     * <P>
     * Object comparison assertion.
     * </P>
     * 
     * @param anObjectA left hand of the equality assertion
     * @param anObjectB right hand of the equality assertion
     * @exception AssertionException if the <CODE>anObjectA.equals(anObjectB)</CODE>
     *                    fails
     */
    public static void equals(Object anObjectA, Object anObjectB)
            throws AssertionException {
        equals(anObjectA, anObjectB, DEFAULT_MSG);
    }

    /**
     * <P>
     * Object comparison assertion.
     * </P>
     * 
     * @param anObjectA left hand of the equality assertion
     * @param anObjectB right hand of the equality assertion
     * @param anErrorMsg message associated with a failed assertion
     * @exception AssertionException if the <CODE>anObjectA.equals(anObjectB)</CODE>
     *                    fails
     */
    public static void equals(Object anObjectA, Object anObjectB,
            String anErrorMsg) throws AssertionException {
        if (anObjectA == null ? anObjectB != null : !anObjectA.equals(anObjectB))
            raiseAssertionException(anErrorMsg);
    }

    /**
     * <P>
     * Evaluates the boolean expression to be <CODE>false</CODE>.
     * </P>
     * 
     * @param anExpressionResult the result of the expresssion evaluated
     * @exception AssertionException if anExpressionResult == true.
     */
    public static void isFalse(boolean anExpressionResult)
            throws AssertionException {
        isFalse(anExpressionResult, DEFAULT_MSG);
    }

    /**
     * <P>
     * Evaluates the boolean expression to be <CODE>false</CODE>.
     * </P>
     * 
     * @param anExpressionResult the result of the expresssion evaluated
     * @param anErrorMsg description of the assertion
     * @exception AssertionException if anExpressionResult == true.
     */
    public static void isFalse(boolean anExpressionResult, String anErrorMsg)
            throws AssertionException {
        isTrue(!anExpressionResult, anErrorMsg);
    }

    /**
     * <P>
     * Evaluates the boolean expression to be <CODE>true</CODE>.
     * </P>
     * 
     * @param anExpressionResult the result of the expresssion evaluated
     * @exception AssertionException if anExpressionResult == false.
     */
    public static void isTrue(boolean anExpressionResult)
            throws AssertionException {
        isTrue(anExpressionResult, DEFAULT_MSG);
    }

    /**
     * <P>
     * Evaluates the boolean expression to be <CODE>true</CODE>.
     * </P>
     * 
     * @param anExpressionResult the result of the expresssion evaluated
     * @param anErrorMsg description of the assertion
     * @exception AssertionException if anExpressionResult == false.
     */
    public static void isTrue(boolean anExpressionResult, String anErrorMsg)
            throws AssertionException {
        if (!anExpressionResult)
            raiseAssertionException(anErrorMsg);
    }

    /**
     * <P>
     * Evaluates an Object instance to not be <CODE>null</CODE>.
     * </P>
     * 
     * @param anObject instance to be validated as being <CODE>null</CODE>
     * @exception AssertionException if anObject == null
     */
    public static void notNull(Object anObject) throws AssertionException {
        notNull(anObject, DEFAULT_MSG);
    }

    /**
     * <P>
     * Evaluates an Object instance to not be <CODE>null</CODE>.
     * </P>
     * 
     * @param anObject instance to be validated as being <CODE>null</CODE>
     * @param anErrorMsg description of the assertion
     * @exception AssertionException if anObject == null
     */
    public static void notNull(Object anObject, String anErrorMsg)
            throws AssertionException {
        if (anObject == null)
            raiseAssertionException(anErrorMsg);
    }

    private Assert() {
        // this constructor is made private to prevent instantiation of
        // this static class
    }

    protected static void raiseAssertionException(String anErrorMsg) {
        throw new AssertionException(anErrorMsg);
    }
}
