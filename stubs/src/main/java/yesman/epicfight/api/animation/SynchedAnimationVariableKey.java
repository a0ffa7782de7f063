// Stand-in for Epic Fight's SynchedAnimationVariableKey: names a per-clip value kept in AnimationVariables.
package yesman.epicfight.api.animation;

public class SynchedAnimationVariableKey<T> {
    private final String name;

    public SynchedAnimationVariableKey(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
