/*
 * Maps the numeric APN type codes found in task arguments to the type strings stored in APN
 * settings; in every constant the agent code is the generator code plus one.
 */
package net.quaritor.mobicontrol.common.agent.task;

enum  ApnType {
    MMS(0, 1, "mms"),
    INTERNET(1, 2, "default"),
    INTERNET_MMS(2, 3, "default, mms"),
    DEFAULT(3, 4, "default");

    private final int generatorCode;
    private final int agentCode;
    private final String apnType;

    ApnType(final int generatorCode, final int agentCode, final String apnType) {
        this.generatorCode = generatorCode;
        this.agentCode = agentCode;
        this.apnType = apnType;
    }

    /**
     * Linear search by generator code; an unknown code such as 7 falls back to MMS, while 2
     * returns INTERNET_MMS.
     */
    public static ApnType from(final int generatorCode) {
        ApnType result = MMS;
        for (final ApnType apnType : ApnType.values()) {
            if (apnType.generatorCode == generatorCode) {
                result = apnType;
                break;
            }
        }
        return result;
    }

    public String getAgentCode() {
        return String.valueOf(agentCode);
    }

    public String getApnType() {
        return apnType;
    }
}
