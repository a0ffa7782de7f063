// Stand-in for Epic Fight's StunType: how long a hit staggers its target.
package yesman.epicfight.world.damagesource;

public enum StunType {
    SHORT, LONG
}
