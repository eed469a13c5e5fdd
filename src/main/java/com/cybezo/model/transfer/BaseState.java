package com.cybezo.model.transfer;

import java.io.Serializable;

/**
 * The state of a transfer record. The records' own State classes extend this one with the states
 * only they pass through, so every record's state field holds a BaseState.
 */
public class BaseState implements Serializable {
    public static final BaseState start = new BaseState("start");
    public static final BaseState update = new BaseState("update");
    public static final BaseState success = new BaseState("success");
    public static final BaseState fault = new BaseState("fault");
    public static final BaseState cancel = new BaseState("cancel");

    private final String name;

    protected BaseState(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    /**
     * States are equal by name, so a state read back from storage equals the constant.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof BaseState && name.equals(((BaseState) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
