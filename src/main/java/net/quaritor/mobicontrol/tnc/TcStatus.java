package net.quaritor.mobicontrol.tnc;

import java.util.HashMap;
import java.util.Map;

/**
 * Terms and conditions status of the device.
 */
public enum TcStatus {

    /**
     * Policy is permitted when no T&C policy is assigned to the device.
     */
    NO_TC(0,true),
    /**
     * Pending for user acceptance.
     */
    PENDING_FOR_ACCEPTANCE(2,false),

    /**
     * Accepted by user.
     */
    ACCEPTED(3,true),
    /**
     * Rejected by user. Current value of the policy should not be applied.
     */
    REJECTED(4,false);
    
    /**
     * Maps each stored integer to its status and is filled once in the static block. Values must
     * stay unique, or a later constant replaces an earlier one.
     */
    private static final Map<Integer, TcStatus> STATES = new HashMap<Integer,TcStatus>();
    
    static{
    	for(TcStatus state : values()){
    		STATES.put(state.getValue(), state);
    	}
    }
    
    private final int value;
    private final boolean permissive;

    TcStatus(final int value, final boolean permissive) {
        this.value = value;
        this.permissive = permissive;
    }

    public boolean isPermissive() {
        return permissive;
    }

    public int getValue() {
        return value;
    }

    /**
     * Finds the status with the given value.
     *
     * @param value stored value of the status
     * @return the matching status, or null if there is none
     */
    public static TcStatus of(final int value) {
    	// Returns null for a value no constant uses, such as 1.
    	return STATES.get(value);
    }


}
