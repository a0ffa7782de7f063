// Stand-in for Epic Fight's ValueModifier: a damage multiplier and the calculator that stacks them.
package yesman.epicfight.api.utils.math;

public final class ValueModifier {
    private final float multiplier;

    private ValueModifier(float multiplier) {
        this.multiplier = multiplier;
    }

    public static ValueModifier multiplier(float multiplier) {
        return new ValueModifier(multiplier);
    }

    public static ResultCalculator calculator() {
        return new ResultCalculator();
    }

    public static final class ResultCalculator {
        private float multiplier = 1.0F;

        public ResultCalculator attach(ValueModifier modifier) {
            this.multiplier *= modifier.multiplier;
            return this;
        }

        public float getResult(float base) {
            return base * this.multiplier;
        }
    }
}
