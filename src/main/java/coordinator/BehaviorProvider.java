/*
 * Lets an implementing type supply a CoordinatorBehavior through a single getter.
 */
package coordinator;

public interface BehaviorProvider {
    CoordinatorBehavior getBehavior();
}
