/*
 * Tracks scan progress as a fraction. start(n) sets n items remaining and a step of 1/n, and each
 * advance adds one step and counts one down, so four advances after start(4) reach 1.0.
 */
package com.zenrivio;

public class ProgressTracker
{
    public int remaining = 0;

    public float progressValue = 0.0F;
    public float step;

    public int getRemaining()
    {
        return this.remaining;
    }

    public void start(int length)
    {
        this.remaining = length;

        this.progressValue = 0.0F;
        this.step = (1.0F / length);
    }

    public float getProgress()
    {
        return this.progressValue;
    }

    public void advance()
    {
        this.progressValue += this.step;
        this.remaining -= 1;
    }
}
