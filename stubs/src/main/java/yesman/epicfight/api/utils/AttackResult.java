// Stand-in for Epic Fight's AttackResult: how an incoming attack resolved.
package yesman.epicfight.api.utils;

public class AttackResult {
    public enum ResultType {
        SUCCESS, MISSED
    }
}
