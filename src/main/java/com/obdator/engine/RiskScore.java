package com.obdator.engine;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RiskScore implements a 0 to 100% (0.0 - 1.0) score computed from various risk factors.
 * The base for color is:
 * - 67 => Red
 * - 34 => Yellow
 * -  0 => Green
 *
 */
public final class RiskScore {
    // Private constructor, can't be instantiated
    private RiskScore() {
    }

    /**
     * Calculation details json object
     */
    private static JSONObject details = new JSONObject();

    /**
     * Color scores. These are deterministic once computeFactors() is called
     */
    private static double greenScore, yellowScore, redScore;

    /**
     * Computes Q, S and T for each color band
     */
    private static void computeFactors() {
        // Index: 0-redBase (67),
        // 1-yellowBase(34), 2-greenBase(0)
        double totalW[] = new double[3];

        // Total weighted score
        double T[] = new double[3];

        // Value at which the logistic curve reaches 0.99
        double r = -Math.log(0.005025125628140614);

        // Computed S
        double S[] = new double[3];

        // Computed Q
        double Q[] = new double[3];

        // Computed J
        double J[] = new double[3];

        // Weighted scores array
        JSONArray ja = new JSONArray();

        // Initialize sums
        totalW[0] = 0.0;
        totalW[1] = 0.0;
        totalW[2] = 0.0;
        T[0] = 0.0;
        T[1] = 0.0;
        T[2] = 0.0;
        S[0] = 0.0;
        S[1] = 0.0;
        S[2] = 0.0;

        // Every factor is summed into exactly one band, including factors with zero data, so a
        // band's total weight also counts factors that report nothing.
        for (RiskScore.RiskFactorTypeEnum rfte : RiskScore.RiskFactorTypeEnum.values()) {
            // Raw weight and raw score
            double w = rfte.weight;
            // The raw score is weight times data; weight 2.0 with data 0.5 adds 1.0 to the band
            // total.
            double s = rfte.weight * rfte.data;
            String b = "";

            // Only the exact bases 67 and 34 select red and yellow; any other bandBase falls into
            // green.
            if (rfte.bandBase == 67) { // Red
                T[0] = T[0] + s;
                totalW[0] = totalW[0] + w;
                b = "red";
            } else if (rfte.bandBase == 34) {// Yellow
                T[1] = T[1] + s;
                totalW[1] = totalW[1] + w;
                b = "yellow";
            } else { // Green
                T[2] = T[2] + s;
                totalW[2] = totalW[2] + w;
                b = "green";
            }
            JSONObject wso;
            try {
                wso = new JSONObject();
                wso.put("name", rfte.toString());
                wso.put("band", b);
                wso.put("bandBase", rfte.bandBase);
                wso.put("weight", w);
                wso.put("data", rfte.data);
                wso.put("rawScore", s);
                wso.put("comment", rfte.comment);
                ja.put(wso);
            } catch (JSONException e) {
                // A failed detail entry is only logged. The band sums above are already updated,
                // so the score is unaffected.
                e.printStackTrace();
            }
        } // End of for

        // Now we have weights added up in array totalW
        //
        // Compute Q values
        Q[0] = totalW[0] > 0 ? r / totalW[0] : 0;
        Q[1] = totalW[1] > 0 ? r / totalW[1] : 0;
        Q[2] = totalW[2] > 0 ? r / totalW[2] : 0;

        // Q is 0 for a band with no weight, which avoids dividing by zero and gives that band a
        // score of 0. J is the logistic of Q alone; it is only written to the details and plays no
        // part in the score.
        J[0] = logistic(Q[0]);
        J[1] = logistic(Q[1]);
        J[2] = logistic(Q[2]);

        // Now compute S values for each color
        S[0] = Q[0] * T[0];
        S[1] = Q[1] * T[1];
        S[2] = Q[2] * T[2];

        try {
            // Save it all in calc details obj
            if (ja.length() > 0) {
                RiskScore.details.put("items", ja);
            }

            // Green details
            RiskScore.details.put("greenTotalWeight", totalW[2]);
            RiskScore.details.put("greenQ", Q[2]);
            RiskScore.details.put("greenJ", J[2]);
            RiskScore.details.put("greenT", T[2]);

            // Yellow details
            RiskScore.details.put("yellowTotalWeight", totalW[1]);
            RiskScore.details.put("yellowQ", Q[1]);
            RiskScore.details.put("yellowJ", J[1]);
            RiskScore.details.put("yellowT", T[1]);

            // Red details
            RiskScore.details.put("redTotalWeight", totalW[0]);
            RiskScore.details.put("redQ", Q[0]);
            RiskScore.details.put("redJ", J[0]);
            RiskScore.details.put("redT", T[0]);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Assign scores to global
        greenScore = S[2];
        yellowScore = S[1];
        redScore = S[0];

        // greenScore, yellowScore and redScore now hold S. Only getScorePercent reads them back,
        // and it does so under its class lock.
        return;
    }

    /**
     * Maps a positive value onto 0 to 100 as 100 * (2/(1+e^-a) - 1); zero or negative input gives
     * 0. With a = r (about 5.29) it returns 99.
     */
    private static double logistic(double a) {
        double sig = 0.0;

        if (a > 0) {
            sig = -1.0 + 2.0 / (1.0 + Math.exp(-a));
            sig = 100.0 * sig;
        }

        return sig;
    }

    /**
     * Returns the current risk score as a percent.
     *
     * @param context
     *            Context object
     * @return double risk score
     */
    public static synchronized double getScorePercent(Context context) {
        // Reset return json obj in case we fail
        RiskScore.details = new JSONObject();

        // Percentages for Green, Yellow and Red
        double G = 0.0, Y = 0.0, R = 0.0;

        // getScorePercent is synchronized because details and the three band scores are shared
        // statics that every call rewrites.
        double GFinal = 0.0, YFinal = 0.0, RFinal = 0.0;

        // Final score
        double score = 0.0;

        // Update the risk score
        new RiskScoreUpdater().updateRiskScore(context);

        // Recompute score
        RiskScore.computeFactors();

        // Each band maps S through the same curve and scales it to the band's width. An S of r
        // (every factor in the band with data 1.0) gives G of 0.99 and GFinal of 33.66, just under
        // 34.
        if (greenScore > 0.0) {
            G = -1.0 + 2.0 / (1.0 + Math.exp(-greenScore));

            // Turn G into a percentage of 34
            GFinal = 34.0 * G;
        }

        if (yellowScore > 0.0) {
            Y = -1.0 + 2.0 / (1.0 + Math.exp(-yellowScore));

            // Take 33 % of Y score
            YFinal = 33.0 * Y;
        }

        if (redScore > 0.0) {
            R = -1.0 + 2.0 / (1.0 + Math.exp(-redScore));

            // Take 33 % of R score
            RFinal = 33.0 * R;
        }

        // If yellow is > 0, we are off to at least 34 based
        // If red is > 0, we are off to 67 based
        score = GFinal;

        // Higher bands override lower ones. Any positive yellow drops the green part, and any
        // positive red drops both. Green therefore stays below 34, yellow lies in (34, 67) and red
        // in (67, 100).
        if (YFinal > 0.0)
            score = 34.0 + YFinal;

        if (RFinal > 0.0)
            score = 67.0 + RFinal;

        try {
            // Save it all in calc details obj
            RiskScore.details.put("FinalGreen", GFinal);
            RiskScore.details.put("FinalYellow", YFinal);
            RiskScore.details.put("FinalRed", RFinal);
            RiskScore.details.put("FinalScore", score);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return score;
    }

    /**
     * Gets the current risk score band.
     *
     * @param context Context object
     * @return RiskScore.BandTypeEnum enum representing the current risk score band
     */
    public static RiskScore.BandTypeEnum getScoreBand(Context context) {
        // Each call reruns the updater and the full computation.
        double score = getScorePercent(context);
        RiskScore.BandTypeEnum band = RiskScore.BandTypeEnum.GREEN;

        // A positive red or yellow part always puts the score strictly above its base, so these
        // strict comparisons agree with the band picked in getScorePercent.
        if (score > 67.0d) {
            band = RiskScore.BandTypeEnum.RED;
        } else if (score > 34.0d) {
            band = RiskScore.BandTypeEnum.YELLOW;
        }

        return band;
    }

    /**
     * Returns the current risk score as a double-valued percentage (0.0 - 1.0).
     *
     * @param context Context object
     * @return double risk score
     */
    public static double getScore(Context context) {
        // Scales the 0 to 100 percent into 0.0 to 1.0; 67.0 becomes 0.67.
        return getScorePercent(context) / 100.0d;
    }

    /**
     * Returns a summarization of the calculation details
     *
     * @param ctx
     *            context to compute the scores
     * @return JSONObject containing calculation details
     */
    public static JSONObject getScoreCalculationDetails(Context ctx) {
        // This call runs only to rebuild details. The next computation replaces the returned
        // object rather than clearing it.
        getScorePercent(ctx);

        // Return whatever computed details scoring generated
        return RiskScore.details;
    }

    /**
     * Risk band as an enum value
     */
    public enum BandTypeEnum {
    	/**
    	 *  Green, low risk
    	 */
    	GREEN,
    	/**
    	 *  Yellow, medium risk
    	 */
    	YELLOW,
    	/**
    	 *  Red, high risk
    	 */
    	RED
    }

    /**
     * Risk factor types combine threat type and environmental issues (eg rooting, usb debugging, etc)
     */
    public enum RiskFactorTypeEnum {
        /**
         * Malware trojans
         */
        MalwareTrojan(67),
        /**
         * Mobile system monitors
         */
        MalwareSystemMonitor(67),
        /**
         * Malware computer worms
         */
        MalwareWorm(67),
        /**
         * Malware computer rootkits
         */
        MalwareRootkit(67),
        /**
         * Malware computer spyware
         */
        MalwareSpyware(67),
        /**
         * Malware computer keyloggers
         */
        MalwareKeyLogger(67),
        /**
         * Malware other
         */
        MalwareUnclassified(67),
        /**
         * Mobile adware
         */
        MalwareAdware(34),
        /**
         * Potentially unwanted applications
         */
        MalwarePUA(0),
        /**
         * Device rooted
         */
        DeviceRooted(67),
        /**
         * Scanner up-to-date?
         */
        ScanUpToDate(0),
        /**
         * Host is debuggable?
         */
        HostDebuggable(67),
        /**
         * Host is in emulator?
         */
        HostInEmulator(67),
        /**
         * Unknown sources enabled in settings?
         */
        UnknownSources(34),
        /**
         * Usb debugging enabled in settings?
         */
        UsbDebugging(34),
        /**
         * OS version up-to-date?
         */
        OsVersionUpToDate(0);

        // The base number to be added to the score when in this group
        int bandBase = 0;
        // The numeric weight of this risk factor
        double weight = 1.0;
        // The data for this factor
        double data = 0.0;
        // Textual comment
        String comment = "";

        /**
         * Each constant starts with weight 1.0, data 0.0 and an empty comment. It adds its weight to
         * its band's total but adds nothing to the weighted sum until setData gives it positive data.
         */
        private RiskFactorTypeEnum(int colorBase) {
            bandBase = colorBase;
        }

        /**
         * Modifies the importance weight of the factor
         *
         * @param w
         *            non-negative factor weight
         */
        public void setWeight(double w) {
            // Negative weights are refused because they would cut a band's total weight and could make
            // it zero or negative, which computeFactors treats as an empty band.
            if (w < 0)
                throw new IllegalArgumentException("Argument cannot be negative");

            weight = w;

            // Done
            return;
        }

        /**
         * Updates the weighted score with a new value
         *
         * @param s
         *            non-negative score value
         * @param explan
         *            textual description of what the score value represents
         */
        protected void setData(double s, String explan) {
            // The value is checked before any field changes, so a rejected value leaves data and
            // comment as they were.
            if (s < 0)
                throw new IllegalArgumentException("Argument cannot be negative");

            data = s;
            comment = explan;
            // A null explanation is stored as empty, so the details entry always carries a string.
            if (comment == null)
                comment = "";

            // Done
            return;
        }

        /**
         * @param c is GREEN, YELLOW, or RED
         */
        protected void setBandBase(RiskScore.BandTypeEnum c) {
            // Any other value, null included, resets the base to green.
            if (c == RiskScore.BandTypeEnum.RED)
                bandBase = 67;
            else if (c == RiskScore.BandTypeEnum.YELLOW)
                bandBase = 34;
            else
                bandBase = 0;
        }
    }
}
