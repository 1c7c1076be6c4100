package util;

/**
 * Decodes the raw status of a background task (1 pending, 2 running, 3 finished): 1 for running,
 * 2 for finished, 0 for anything else.
 */
public final class TaskStateUtils {
    private TaskStateUtils() {
    }

    public static int getState(int status) {
        switch (status) {
            case 2:
                return 1;
            case 3:
                return 2;
            default:
                return 0;
        }
    }
}
