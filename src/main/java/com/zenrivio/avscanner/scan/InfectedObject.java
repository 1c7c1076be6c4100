package com.zenrivio.avscanner.scan;

import com.zenrivio.avscanner.task.AvsScanTaskNote;

/**
 * Represents an infected object.
 */
public class InfectedObject {
    public final AvsScanTaskNote taskNote;
    /**
     * Stored as passed; getThreats returns this same array, so changes are shared by every holder.
     */
    public final Threat[] threats;

    /**
     * Creates an instance.
     * @param taskNote the task note.
     * @param threats the threats associated with the task.
     * @return the instance.
     */
    public static InfectedObject create(final AvsScanTaskNote taskNote, final Threat[] threats) {
        // Plain factory with no checks. Threats may be null or empty.
        return new InfectedObject(taskNote, threats);
    }

    /**
     * Constructs an instance.
     * @param taskNote the task note.
     * @param threats the threats.
     */
    public InfectedObject(final AvsScanTaskNote taskNote, final Threat[] threats) {
        this.taskNote = taskNote;
        this.threats = threats;
    }

    /**
     * Gets the content type.
     * @return the content type.
     */
    public String getContentType() {
        // Requires a non-null taskNote.
        return taskNote.getContentType().getTypeString();
    }

    /**
     * Gets the task note.
     * @return the task note.
     */
    public AvsScanTaskNote getTaskNote() {
        return taskNote;
    }

    /**
     * Gets the threats.
     * @return the threats.
     */
    public Threat[] getThreats() {
        return threats;
    }
}
