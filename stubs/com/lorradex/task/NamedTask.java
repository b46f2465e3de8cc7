// Stand-in for the ad SDK's named background task (outside code, not rebuilt).
package com.lorradex.task;

public abstract class NamedTask implements Runnable {

    protected final String name;

    public NamedTask(String name) {
        this.name = name;
    }
}
