/*
 * Wraps calls to the data collection service as JSON-RPC 2.0 request strings, sends them through
 * AidcManager.dataCollectionService.execute, and turns the replies into Java values or
 * JSONException. Device-level calls (enable, query, trigger) send named JSON methods directly. The
 * typed getters and setters build small ISCP byte frames of the form {frame, gid, fid, value...}.
 * They pass these to sendReadCommand or sendWriteCommand, which encode the bytes as an unsigned
 * JSON int array, wrap them in a scanner.iscp request for the mapped device name, and decode or
 * status-check the reply. RemoteException from the service is never caught here and reaches the
 * caller, and AidcManager.dataCollectionService must be set before any call.
 */
package com.elrono.aidc;

import android.os.RemoteException;

import java.nio.ByteBuffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is a proxy to the DataCollection service.  This class will make
 * work with the Data Collection Service (DCS) easier by using convenience 
 * methods.
 */
public class DcsProxy {

    private static String tag = "DcsProxy";

    /**
     * Keys and method names of the JSON-RPC messages: ID, JSONRPC, METHOD and PARAMS make up every
     * request, and each reply is searched for RESULT first and then ERROR.
     */
    private static final String DEVICE = "device";
    private static final String STATE = "state";
    private static final String ERROR = "error";
    private static final String ERROR_CODE = "code";
    private static final String ERROR_MESSAGE = "message";
    private static final String RESULT = "result";
    private static final String ID = "id";
    private static final String JSONRPC = "jsonrpc";
    private static final String JSONRPC_VERSION = "2.0";
    private static final String DEVICE_LIST_DEVICES = "device.listDevices";
    private static final String DEVICE_SET_ENABLED = "device.setEnabled";
    private static final String SCANNER_ISCP = "scanner.iscp";
    private static final String PARAMS = "params";
    private static final String METHOD = "method";
    private static final String ISCP = "iscp";

    /**
     * Value 64 starts every read frame, ahead of gid and fid; it equals FrameType.SETUP_READ.
     */
    static final byte SETUP_TRIGGER_GID = 112;
    static final byte CONTROL_CONFIGURATION_GID = 64;
    /**
     * Value 65 is written as the first byte of the four-byte and string write frames; it equals
     * FrameType.SETUP_WRITE.
     */
    static final byte TRIGGER_ACTIVATION_FID = 65;
    static final byte RESET_FACTORY_DEFAULTS_EX = 6;
    
    // Error codes
    static final int REMOTE_EXCEPTION = -10;
    static final int JSON_EXCEPTION = -11;
    
    /**
     * Reads send id 1 and writes id 2; checkIscpResultStatus compares a write reply's id against
     * 2, while read replies are not checked for id.
     */
    private static final int READ_REQUEST_ID = 1;
    private static final int WRITE_REQUEST_ID = 2;

    /**
     * The Class FrameType. Identify the type of a frame request to the scanner
     */
    class FrameType {

        /**
         * Frame-type byte values. Within this class, CONTROL_WRITE starts control frames and
         * RESULT is the first byte required in a write reply.
         */
        public final static byte SETUP_REPLAY = 80;
        public final static byte SETUP_WRITE = 65;
        public final static byte CONTROL_WRITE = 66;
        public final static byte SETUP_READ = 64;
        public final static byte STATUS_READ = 67;
        public final static byte STATUS_REPLAY = 83;
        public final static byte RESULT = 81;
    }

    /**
     * Sends device.setEnabled with the mapped device name and wanted state. Success requires the
     * reply's boolean result to equal that state. A mismatch, an error object, or a reply with
     * neither key each raise JSONException.
     */
    static void setDeviceEnable(String name, boolean state) throws JSONException, RemoteException
    {
        MyLog.d(tag, "Enter setDeviceEnable");

        String dcsDeviceName = getDcsDeviceName(name);
        
        // Create parameters object
        JSONObject paramsObj = new JSONObject();
        paramsObj.put(DEVICE, dcsDeviceName);
        paramsObj.put(STATE, state);
        
        // Create the JSON Request object
        JSONObject requestObj = new JSONObject();
        requestObj.put (ID, WRITE_REQUEST_ID);
        requestObj.put (JSONRPC, JSONRPC_VERSION);
        requestObj.put (METHOD, DEVICE_SET_ENABLED);
        requestObj.put (PARAMS, paramsObj);

        String cmdString = requestObj.toString();
        MyLog.d(tag, "cmdString = " + cmdString);
        // A RemoteException from the service propagates as is, and a reply that is not a JSON
        // object makes the next parse throw JSONException.
        String resultString = AidcManager.dataCollectionService.execute(cmdString);
        MyLog.d(tag, "resultString = " + resultString);
        JSONObject resultObj = new JSONObject(resultString);
        MyLog.d(tag, "resultObj = " + resultObj.toString());

        if(resultObj.has(RESULT))
        {
            MyLog.d(tag, "got result object");
            boolean booleanResult = resultObj.getBoolean(RESULT);
            // Example: asking for true and getting {"result":false} throws "Failed on
            // setDeviceEnable. Set state = true, returned state = false."
            if(booleanResult != state)
            {
                MyLog.d(tag, "set state do not match result state");
                StringBuffer buffer = new StringBuffer()
                    .append("Failed on setDeviceEnable. Set state = ")
                    .append(state)
                    .append(", returned state = ")
                    .append(booleanResult).append(".");
                throw new JSONException(buffer.toString());
            }
            else
            {
                MyLog.d(tag, "Exit setDeviceEnable");
            }
        }
        else if(resultObj.has(ERROR)) 
        {
            MyLog.d(tag, "get the error property");
            // Builds "message Result error code: code" from the JSON-RPC error object, e.g.
            // "Method not found. Result error code: -32601".
            JSONObject errorObj = resultObj.getJSONObject(ERROR);
            int errorCode = errorObj.getInt(ERROR_CODE);
            String errorMessage = errorObj.getString(ERROR_MESSAGE);
            // output the error message
            StringBuffer buffer = new StringBuffer()
                .append(errorMessage).append(" Result error code: ")
                .append(errorCode);
            throw new JSONException(buffer.toString());
        }
        else
        {
            String errorMessage = "Failed on setDeviceEnable. No result returned.";
            throw new JSONException(errorMessage);
        }
    }

    /**
     * Queries device.listDevices and scans the returned array for the entry whose device field
     * equals the mapped name, returning that entry's state. A device missing from the list yields
     * false rather than an exception. Only a reply without RESULT throws, which also covers an
     * ERROR reply.
     */
    static boolean isDeviceEnabled(String name) throws JSONException, RemoteException
    {
        boolean isEnable = false;
        
        MyLog.d(tag, "Enter isDeviceEnabled");
        
        String dcsDeviceName = getDcsDeviceName(name);
        MyLog.d(tag, "dcsDeviceName = " + dcsDeviceName);

        // Create the JSON Request object
        JSONObject requestObj = new JSONObject();
        requestObj.put (ID, READ_REQUEST_ID);
        requestObj.put (JSONRPC, JSONRPC_VERSION);
        requestObj.put (METHOD, DEVICE_LIST_DEVICES);

        String cmdString = requestObj.toString();
        MyLog.d(tag, "cmdString = " + cmdString);

        String resultString = AidcManager.dataCollectionService.execute(cmdString);
        MyLog.d(tag, "resultString = " + resultString);

        JSONObject resultObj = new JSONObject(resultString);

        if(resultObj.has(RESULT))
        {
            MyLog.d(tag, "got result object");
            JSONArray resultArray = resultObj.getJSONArray(RESULT);
            MyLog.d(tag, "resultArray = " + resultArray.toString());
            int len = resultArray.length();
            MyLog.d(tag, "len = " + len);
            for(int i = 0; i < len; i++)
            {
                MyLog.d(tag, "i = " + i);
                // Each element is read as text and parsed again, so an element may be either a
                // nested object or a JSON string holding one.
                String itemString = resultArray.getString(i);
                MyLog.d(tag, "itemStr = " + itemString);
                JSONObject itemObj = new JSONObject(itemString);
                MyLog.d(tag, "itemObj = " + itemObj.toString());
                String deviceName = itemObj.getString(DEVICE);
                if(deviceName.equals(dcsDeviceName))
                {
                    MyLog.d(tag, "found requested device name");
                    isEnable = itemObj.getBoolean(STATE);
                    MyLog.d(tag, "state = " + isEnable);
                    // The first matching entry decides the result; later duplicates are ignored.
                    return isEnable;
                }
            }
            MyLog.d(tag, "Exit isDeviceEnabled");
            return isEnable;
        }
        else
        {
            MyLog.d(tag, "No result object was found.");
            String errorMessage = "Failed on isDeviceEnabled. No result value returned.";
            throw new JSONException(errorMessage);
        }
    }

    /**
     * Sends scanner.setTrigger with device and state. Unlike setDeviceEnable, any RESULT value
     * counts as success and is not compared with the requested state.
     */
    static void setTrigger(String name, boolean state) throws JSONException, RemoteException
    {
        MyLog.d(tag, "Enter setTrigger");
        String dcsDeviceName = getDcsDeviceName(name);
        
        // Create parameters object
        JSONObject paramsObj = new JSONObject();
        paramsObj.put(DEVICE, dcsDeviceName);
        paramsObj.put(STATE, state);
        
        // Create the JSON Request object
        JSONObject requestObj = new JSONObject();
        requestObj.put(ID, WRITE_REQUEST_ID);
        requestObj.put(JSONRPC, JSONRPC_VERSION);
        requestObj.put(METHOD, "scanner.setTrigger");
        requestObj.put(PARAMS, paramsObj);
        
        String cmdString = requestObj.toString();
        MyLog.d(tag, "cmdString = " + cmdString);
        
        String resultString;
        resultString = AidcManager.dataCollectionService.execute(cmdString);
        MyLog.d(tag, "resultString = " + resultString);
        if(null == resultString) 
        {
            String errorMessage = "No result returned";
            throw new JSONException(errorMessage);
        }
        
        JSONObject resultObj = new JSONObject(resultString);
        MyLog.d(tag, "resultObj = " + resultObj.toString());
        
        if(resultObj.has(RESULT))
        {
            MyLog.d(tag, "Exit setTrigger");
        }
        else if(resultObj.has(ERROR)) 
        {
            MyLog.d(tag, "get the error property");
            JSONObject errorObj = resultObj.getJSONObject(ERROR);
            int errorCode = errorObj.getInt(ERROR_CODE);
            String errorMessage = errorObj.getString(ERROR_MESSAGE);
            // output the error message
            StringBuffer buffer = new StringBuffer() 
                .append(errorMessage).append(" Result error code: ") 
                .append(errorCode);
            throw new JSONException(buffer.toString());
        }
        else 
        {
            String errorMessage = "No result returned";
            throw new JSONException(errorMessage);
        }
    }
    
    /**
     * Reads a setting with the three-byte frame {64, gid, fid}. The reply must have at least four
     * bytes, and byte 3 holds the value: exactly 1 means true, any other value means false.
     */
    static boolean getBooleanValue(String name, byte gid, byte fid) throws RemoteException, JSONException 
    {
        boolean retState = true;
        
        MyLog.d(tag, "Enter getBooleanValue");

        final byte[] command = new byte[] {CONTROL_CONFIGURATION_GID, gid, fid};
        final byte[] replyValue = sendReadCommand(name, command);
        MyLog.d(tag, "replyValue.length = " + replyValue.length);
        // A two- or three-byte reply is treated as an error frame whose byte 1 is the status
        // looked up in getErrorMessage; e.g. status 2 gives "The type of frame received is
        // invalid.. Result error code: 2". Shorter replies get a fixed message.
        if(replyValue.length < 4) 
        {
            MyLog.d(tag, "replyValue.length < 4, throw exception");
            if(replyValue.length >= 2) 
            {
                final String errorMessage = getErrorMessage(replyValue[1]);
                final StringBuffer buffer = new StringBuffer();
                buffer.append(errorMessage)
                    .append(". Result error code: ")
                    .append(replyValue[1]);
                throw new JSONException(buffer.toString());
            } 
            else 
            {
                final String errorMessage = "Failed on sendReadCommand, replyValue.length < 4 ";
                throw new JSONException(errorMessage);
            }
        }
        
        MyLog.d(tag, "get state status");
        if(replyValue[3] == 1) 
        {
            MyLog.d(tag, "replyValue[3] == 1");
            retState = true;
        } 
        else
        {
            retState = false;
        }
        
        MyLog.d(tag, "Exit getBooleanValue");
        return retState;
    }
    
    /**
     * Writes the frame {65, gid, fid, 0 or 1}; sendWriteCommand throws unless the reply is a
     * RESULT frame with status 0.
     */
    static void setBooleanValue(String name, byte gid, byte fid, boolean state) throws RemoteException, JSONException 
    {
        final byte[] bytes = new byte[4];
        bytes[0] = TRIGGER_ACTIVATION_FID;
        bytes[1] = gid;
        bytes[2] = fid;
        
        if(state == false) 
        {
            bytes[3] = (byte) 0;
        } 
        else
        {
            bytes[3] = (byte) 1;
        }
        
        sendWriteCommand(name, bytes);
    }    
    
    /**
     * Uses the same read frame and error handling as getBooleanValue, but returns byte 3 as an
     * unsigned 0..255 value.
     */
    static int getIntergeValue(String name, byte gid, byte fid) throws RemoteException, JSONException 
    {
        MyLog.d(tag, "Enter getIntergeValue");
        final byte[] command = new byte[] {CONTROL_CONFIGURATION_GID, gid, fid};
        final byte[] replyValue = sendReadCommand(name, command);
        if(replyValue.length < 4) 
        {
            if(replyValue.length >= 2) 
            {
                final String errorMessage = getErrorMessage(replyValue[1]);
                final StringBuffer buffer = new StringBuffer();
                buffer.append(errorMessage)
                    .append(". Result error code: ")
                    .append(replyValue[1]);
                throw new JSONException(buffer.toString());
            } 
            else 
            {
                final String errorMessage = "Failed on sendReadCommand, replyValue.length < 4 ";
                throw new JSONException(errorMessage);
            }
        }
        
        // The mask stops sign extension, so a reply byte 0xC8 gives 200 instead of -56.
        final int retValue = replyValue[3] & 0xFF;
        MyLog.d(tag, "retValue = " + retValue);
        
        MyLog.d(tag, "Exit getIntergeValue");
        return retValue;
    }    
    
    /**
     * Only the low 8 bits of intValue are sent: 200 goes out as 0xC8 and 256 as 0. Callers that
     * need a bound can check it first with validateRangeValues.
     */
    static void setIntergeValue(String name, byte gid, byte fid, int intValue) throws RemoteException, JSONException 
    {
        MyLog.d(tag, "Enter setIntergeValue");
        final byte[] bytes = new byte[4];
        bytes[0] = TRIGGER_ACTIVATION_FID;
        bytes[1] = gid;
        bytes[2] = fid;
        bytes[3] = (byte) intValue;
        
        sendWriteCommand(name, bytes);
        MyLog.d(tag, "Exit setIntergeValue");
    }        
    
    /**
     * Returns reply byte 3 as a one-character string decoded with the platform default charset,
     * after the same length and error checks as the other single-byte getters.
     */
    static String getOneCharacter(String name, byte gid, byte fid) throws RemoteException, JSONException
    {
        final byte[] command = new byte[] {CONTROL_CONFIGURATION_GID, gid, fid};
        final byte[] replyValue = sendReadCommand(name, command);
        if(replyValue.length < 4) 
        {
            if(replyValue.length >= 2) 
            {
                final String errorMessage = getErrorMessage(replyValue[1]);
                final StringBuffer buffer = new StringBuffer();
                buffer.append(errorMessage)
                    .append(". Result error code: ")
                    .append(replyValue[1]);
                throw new JSONException(buffer.toString());
            } 
            else
            {
                final String errorMessage = "Failed on sendReadCommand, replyValue.length < 4 ";
                throw new JSONException(errorMessage);
            }
        }
        
        return new String(replyValue, 3, 1);
    }
    
    /**
     * Accepts null-free input only. It takes either one character or a four-character \x escape
     * with two hex digits. An empty string leaves the value byte at 0, so 0 is written.
     */
    static void setOneCharacter(String name, byte gid, byte fid, String value) throws RemoteException, JSONException 
    {
        MyLog.d(tag, "Enter setOneCharacter");
        final byte[] valueBytes = new byte[1];
        
        if(value == null) 
        {
            MyLog.d(tag, "string == null");
            String errorMessage = "Invalid values.";
            throw new JSONException(errorMessage);
        }
        
        if(value.length() > 1) 
        {
            MyLog.d(tag, "string.length() > 1");
            // Example: "\x0D" parses "0D" in base 16 to 13. Non-hex digits make Integer.parseInt
            // throw NumberFormatException, which is not a JSONException.
            if(4 == value.length() && (value.startsWith("\\x") || value.startsWith("\\X"))) 
            {
                MyLog.d(tag, "found \\x in string");
                valueBytes[0] = (byte) Integer.parseInt(value.substring(2), 16);
            } 
            else
            {
                MyLog.d(tag, "string.length > 1");
                String errorMessage = "Invalid values. Only allows one-character.";
                throw new JSONException(errorMessage);
            }
        } 
        else if(value.length() == 1) 
        {
            MyLog.d(tag, "string.length() == 1");
            // Takes the first byte of the default-charset encoding, so for a character that
            // encodes to several bytes only its first byte is sent.
            valueBytes[0] = value.getBytes()[0];
        }
        
        final byte[] bytes = new byte[4];
        bytes[0] = TRIGGER_ACTIVATION_FID;
        bytes[1] = gid;
        bytes[2] = fid;
        bytes[3] = valueBytes[0];
        
        sendWriteCommand(name, bytes);
        MyLog.d(tag, "Exit setOneCharacter");
    }    
    
    /**
     * Needs a reply of at least five bytes and reads bytes 3 and 4 as a big-endian unsigned value
     * from 0 to 65535.
     */
    static int getTwoBytesValue(String name, byte gid, byte fid) throws RemoteException, JSONException 
    {
        // Two value bytes in the low half of a big-endian int
        final byte[] retValue = new byte[4];
            
        final byte[] command = new byte[] {CONTROL_CONFIGURATION_GID, gid, fid};
        final byte[] replyValue = sendReadCommand(name, command);
        if(replyValue.length < 5) 
        {
            if(replyValue.length >= 2) 
            {
                final String errorMessage = getErrorMessage(replyValue[1]);
                final StringBuffer buffer = new StringBuffer();
                buffer.append(errorMessage)
                    .append(". Result error code: ")
                    .append(replyValue[1]);
                throw new JSONException(buffer.toString());
            } 
            else 
            {
                final String errorMessage = "Failed on sendReadCommand, replyValue.length < 5 ";
                throw new JSONException(errorMessage);
            }
        }
        
        // The two value bytes land in the low half of a zeroed four-byte array, so getInt yields
        // no sign. Example: 0x01, 0x2C becomes 0x0000012C = 300.
        System.arraycopy(replyValue, 3, retValue, 2, 2);
            
        final ByteBuffer bb = ByteBuffer.wrap(retValue);
        return bb.getInt();
    }
    
    /**
     * Splits value big-endian and sends only its low two bytes in a five-byte frame. For example,
     * 300 becomes 00 00 01 2C, sending 0x01 then 0x2C. Values outside 0..65535 lose their high
     * bits, so 65536 is sent as 0, 0.
     */
    static void setTwoBytesValue(String name, byte gid, byte fid, int value) throws RemoteException, JSONException 
    {
        final ByteBuffer bb = ByteBuffer.allocate(4);
        bb.putInt(value);
        byte[] result = bb.array();
        final byte[] bytes = new byte[5];
        bytes[0] = TRIGGER_ACTIVATION_FID;
        bytes[1] = gid;
        bytes[2] = fid;
        bytes[3] = (byte) result[2];
        bytes[4] = (byte) result[3];
            
        sendWriteCommand(name, bytes);
    }    
    
    /**
     * Needs at least five reply bytes. Byte 4 is an unsigned length, and the text starts at byte
     * 5, decoded with the default charset. For example, length 3 followed by 'A','B','C' gives
     * "ABC". The length must not exceed the bytes after offset 5, or the String constructor throws
     * StringIndexOutOfBoundsException.
     */
    static String getStringValue(String name, byte gid, byte fid) throws RemoteException, JSONException 
    {
        MyLog.d(tag, "Enter getStringValue");
        String stringValue = null;
        final byte[] command = new byte[] {CONTROL_CONFIGURATION_GID, gid, fid};
        final byte[] replyValue = sendReadCommand(name, command);
        if(replyValue.length < 5) 
        {
            if(replyValue.length >= 2) 
            {
                final String errorMessage = getErrorMessage(replyValue[1]);
                final StringBuffer buffer = new StringBuffer();
                buffer.append(errorMessage)
                    .append(". Result error code: ")
                    .append(replyValue[1]);
                throw new JSONException(buffer.toString());
            } 
            else 
            {
                final String errorMessage = "Failed on sendReadCommand, replyValue.length < 5 ";
                throw new JSONException(errorMessage);
            }
        }
        
        final int tempValue = replyValue[4] & 0xFF;
        if(tempValue == 0) 
        {
            stringValue = "";
        } 
        else
        {
            stringValue = new String(replyValue, 5, tempValue);
        }
            
        MyLog.d(tag, "Exit getStringValue");
        return stringValue;
    }    
    
    /**
     * Builds a frame of the string's byte length plus 5. Bytes 0 to 2 are 65, gid and fid, byte 3
     * stays 0, byte 4 holds the length, and the text follows. For example, "AB" gives {65, gid,
     * fid, 0, 2, 'A', 'B'}. stringValue must be non-null, and a length over 255 bytes keeps only
     * its low 8 bits in byte 4.
     */
    static void setStringValue(String name, byte gid, byte fid, String stringValue) throws RemoteException, JSONException 
    {
        MyLog.d(tag, "Enter setStringValue");
        byte[] bytes = new byte[3];
        bytes[0] = TRIGGER_ACTIVATION_FID;
        bytes[1] = gid;
        bytes[2] = fid;
            
        byte[] tempValue = stringValue.getBytes();
        byte[] retCommand = new byte[tempValue.length + bytes.length + 2];
        System.arraycopy(bytes, 0, retCommand, 0, bytes.length);
        retCommand[4] = (byte) tempValue.length;
        System.arraycopy(tempValue, 0, retCommand, 5, tempValue.length);
        
        sendWriteCommand(name, retCommand);
        MyLog.d(tag, "Exit setStringValue");
    }    
    
    /**
     * Sends the bare control frame {66, gid, fid} with no value byte, checked like every write.
     */
    static void setControlCommand(String name, byte gid, byte fid) throws RemoteException, JSONException 
    {
        MyLog.d(tag, "Enter setControlCommand");
        sendWriteCommand(name,
                new byte[] { FrameType.CONTROL_WRITE, gid, fid});
        MyLog.d(tag, "Exit setControlCommand");
    }

    /**
     * Same control frame as setControlCommand with a trailing 0 or 1 state byte.
     */
    static void setControlBooleanValue(String name, byte gid, byte fid, boolean state) throws RemoteException, JSONException 
    {
        MyLog.d(tag, "Enter setControlBooleanValue");
        byte stateValue; 
        if(state == false)
        {
            stateValue = (byte) 0;
        }
        else
        {
            stateValue = (byte) 1;
        }
            
        sendWriteCommand(name,
                new byte[] { FrameType.CONTROL_WRITE, gid, fid, stateValue });
        MyLog.d(tag, "Exit setControlBooleanValue");
    }
    
    /**
     * Sends the frame under request id 1 and returns every byte of the RESULT array, including the
     * leading bytes the getters skip. The reply id and frame type are not checked here; callers
     * read the value positions themselves.
     */
    public static byte[] sendReadCommand(String name, byte[] message)
    throws RemoteException, JSONException 
    {
        MyLog.d(tag, "Enter sendReadCommand");

        final String commandString = formatIscpCommand(name, READ_REQUEST_ID, getJSONArray(message));
        MyLog.d(tag, "commandString = " + commandString);
        final String resultString = AidcManager.dataCollectionService.execute(commandString);
        MyLog.d(tag, "resultString = " + resultString);
        final byte[] replyBytes = getReplyByteArray(resultString);

        MyLog.d(tag, "Exit sendReadCommand");
        return replyBytes;
    }

    /**
     * Sends the frame under request id 2. It returns normally only when checkIscpResultStatus
     * accepts the reply: matching id, RESULT frame type, and status 0.
     */
    public static void sendWriteCommand(String name, byte[] message)
    throws RemoteException, JSONException 
    {
        MyLog.d(tag, "Enter sendWriteCommand");
            
        final String commandString = formatIscpCommand(name, WRITE_REQUEST_ID, getJSONArray(message));
        MyLog.d(tag, "commandString = " + commandString);
        final String resultString = AidcManager.dataCollectionService.execute(commandString);
        MyLog.d(tag, "resultString = " + resultString);

        checkIscpResultStatus(WRITE_REQUEST_ID, resultString);

        MyLog.d(tag, "Exit sendWriteCommand");
    }
    
    /**
     * Matches are exact and case-sensitive: "Internal" maps to dcs.scanner.imager, "wedge" to
     * dcs.wedge, and any other name to null. A null name throws NullPointerException from equals.
     */
    private static String getDcsDeviceName(String name){
        MyLog.d(tag, "Enter getDcsDeviceName");
        String dcsDeviceName = null;
        if(name.equals("Internal"))
        {
            MyLog.d(tag, "is Internal");
            dcsDeviceName = "dcs.scanner.imager";
        }
        else if(name.equals("wedge"))
        {
            MyLog.d(tag, "is wedge");
            dcsDeviceName = "dcs.wedge";
        }
        MyLog.d(tag, "Exit getDcsDeviceName");
        return dcsDeviceName;
    }
    
    /**
     * Produces a request carrying id, jsonrpc "2.0", method scanner.iscp and params holding device
     * and the iscp byte array. For example, a read for "Internal" carries device
     * dcs.scanner.imager and iscp [64,gid,fid].
     */
    private static String formatIscpCommand(String name, final int requestId, final JSONArray array) throws JSONException
    {
        MyLog.d(tag, "Enter formatIscpCommand");
        MyLog.d(tag, "deviceName = " + name);
        
        // Parse for specific device map DCS device name
        String dcsDeviceName = getDcsDeviceName(name);
        MyLog.d(tag, "dcsDeviceName = " + dcsDeviceName);
        
        // Create parameters object
        JSONObject paramsObj = new JSONObject();
        paramsObj.put(DEVICE, dcsDeviceName);
        paramsObj.put(ISCP, array);
        MyLog.d(tag, "paramsObj = " + paramsObj.toString());

        // Create the JSON Request object
        JSONObject requestObj = new JSONObject();
        requestObj.put(ID, requestId);
        requestObj.put(JSONRPC, JSONRPC_VERSION);
        requestObj.put(METHOD, SCANNER_ISCP);
        requestObj.put(PARAMS, paramsObj);

        String cmdString = requestObj.toString();
        MyLog.d(tag, "cmdString = " + cmdString);
        MyLog.d(tag, "Exit formatIscpCommand");
        return cmdString;
    }

    /**
     * Converts a RESULT array of ints into bytes. An ERROR object becomes a JSONException with the
     * service's message and code, and a reply with neither key throws as well.
     */
    private static byte[] getReplyByteArray(String resultString) throws JSONException 
    {
        MyLog.d(tag, "Enter getReplyByteArray");

        byte[] replyBytes;
        JSONObject resultObj = new JSONObject(resultString);

        if(resultObj.has(RESULT)) 
        {
            // It's had result property
            final JSONArray resultArray = resultObj.getJSONArray(RESULT);
            MyLog.d(tag, "resultArray =  " + resultArray.toString());
            replyBytes = new byte[resultArray.length()];
            for(int i = 0; i < resultArray.length(); i++) 
            {
                // The cast keeps the low 8 bits, so 200 is stored as -56; the log line masks with
                // 0xFF to show 200 again.
                replyBytes[i] = (byte) resultArray.getInt(i);
                MyLog.d(tag, "replyBytes[i]  =  " + (replyBytes[i] & 0xFF));
            }
        }
            // It has no result property, got error property
        else if(resultObj.has(ERROR)) 
        {
            MyLog.d(tag, "no success result, got error data");
            final JSONObject errorObj = resultObj.getJSONObject(ERROR);
            final int errorCode = errorObj.getInt(ERROR_CODE);
            final String errorMessage = errorObj.getString(ERROR_MESSAGE);
            // output the error message
            StringBuffer buffer = new StringBuffer().append(errorMessage)
                .append(". Result error code: ").append(errorCode);
            throw new JSONException(buffer.toString());
        }
        else 
        {
            final String errorMessage = "No result returned.";
            throw new JSONException(errorMessage);
        }

        MyLog.d(tag, "Exit getReplyByteArray");
        return replyBytes;
    }

    /**
     * Checks run in order: the reply id, then result[0] against the RESULT frame type 81, then
     * result[1] as a status that must be 0. A missing id or a result array shorter than two
     * elements makes getInt throw JSONException.
     */
    private static void checkIscpResultStatus(int requestId, String resultString) throws JSONException 
    {
        MyLog.d(tag, "Enter checkResultStatus");

        // 1) Check for the result is what we need Result, Error
        JSONObject resultObj = new JSONObject(resultString);

        // Check for the returned id
        final int id = resultObj.getInt(ID);
        if(id != requestId) 
        {
            // Maps to "Wrong request Id returned." through getErrorMessage.
            throw new JSONException(getErrorMessage(-1));
        }

        if(resultObj.has(RESULT))
        {
            MyLog.d(tag, "got the result property");
            JSONArray resultArray = resultObj.getJSONArray(RESULT);
            MyLog.d(tag, "resultArray = " + resultArray.toString());
            final int retType = resultArray.getInt(0);
            MyLog.d(tag, "retType = " + retType);
            
            // It should be the RESULT frame
            if(retType != FrameType.RESULT)
            {
                throw new JSONException(getErrorMessage(-2));
            }
            else
            {
                // Check the status
                final int status = resultArray.getInt(1);
                // Example: result [81,0] passes, while [81,131] throws "Failed on setting. Result
                // error code: 131"; the status here is a JSON int, so it is not sign-changed.
                if(status != 0)
                {
                    StringBuffer buffer = new StringBuffer()
                        .append("Failed on setting. Result error code: ").append(status);
                    throw new JSONException(buffer.toString());
                }    
            }
            MyLog.d(tag, "Exit checkResultStatus"); 
        }    
        // It has no result property, got error property
        else if(resultObj.has(ERROR))
        {
            MyLog.d(tag, "get the error property");
            JSONObject errorObj = resultObj.getJSONObject(ERROR);
            int errorCode = errorObj.getInt(ERROR_CODE);
            String errorMessage = errorObj.getString(ERROR_MESSAGE);
            // output the error message
            StringBuffer buffer = new StringBuffer().append(errorMessage)
                .append(". Result error code: ").append(errorCode);
            throw new JSONException(buffer.toString());
        }
        else
        {
            String errorMessage = "No result returned.";
            throw new JSONException(errorMessage);
        }
    }

    /**
     * Masks each signed byte to 0..255 before adding it; e.g. (byte)0xC8, which is -56 in Java,
     * goes into the array as 200.
     */
    private static JSONArray getJSONArray(byte[] message)
    {
        MyLog.d(tag, "Enter getJSONArray");
        final JSONArray array = new JSONArray();

        for(int i = 0; i < message.length; i++) 
        {
            int value = message[i];
            MyLog.d(tag, "value = " + value);
            array.put(value & 0xFF);
        }
        
        MyLog.d(tag, "Exit getJSONArray");
        return array;
    }

    /**
     * Validate parameter range values for integer methods.
     * Throws an exception if the method fails.
     *
     * @throws JSONException
     *             if the value is outside the valid range
     */
    protected static void validateRangeValues(int value, int min, int max,
                                              String attribute) throws JSONException 
    {
        // Bounds are inclusive: with min 0 and max 255, both 0 and 255 pass and 256 throws a
        // message naming the attribute, the range and the passed value.
        if(value < min || value > max)
        {
            final StringBuffer buffer = new StringBuffer(128)
                .append("Invalid value for attribute: ").append(attribute)
                .append(", valid range: ").append(min).append(" - ").append(max)
                .append(", passed value: ").append(value);
            throw new JSONException(buffer.toString());
        }
    }

    /**
     * Validate length range for string methods. 
     * Throws an exception if the method fails.
     *
     * @throws JSONException
     *             if the string is null or its length is outside the valid range
     */
    protected static void validateStringLength(String value, int min, int max,
                                               String attribute) throws JSONException 
    {
        if(value == null) 
        {
            throw new JSONException("Null string specified for attribute: "
                    + attribute);
        }
        // The length counts UTF-16 characters, not the encoded bytes that setStringValue later
        // sends.
        int valueLength = value.length();
        if(valueLength < min || valueLength > max) 
        {
            StringBuffer buffer = new StringBuffer(128)
                .append("Invalid length for attribute: ")
                .append(attribute)
                .append(", valid length: ")
                .append(min)
                .append(" - ")
                .append(max)
                .append(", current length: ")
                .append(valueLength);
            throw new JSONException(buffer.toString());
        }
    }

    /**
     * Codes -32700 to -32603 are the standard JSON-RPC 2.0 errors. -1 and -2 are raised by
     * checkIscpResultStatus for a wrong id or frame type. Any unlisted code falls to the generic
     * default text.
     */
    static String getErrorMessage(int errorNo) 
    { 
        String errorMessage;
        
        switch(errorNo) 
        {
            case -32700:
                errorMessage = "Parse error.";
                break;
            case -32600:
                errorMessage = "Invalid Request.";
                break;
            case -32601:
                errorMessage = "Method not found.";
                break;
            case -32602:
                errorMessage = "Invalid params.";
                break;
            case -32603:
                errorMessage = "Internal error.";
                break;
            case -3:
                errorMessage = "Invalid scanner name.";
                break;
            case -4:
                errorMessage = "Multiple simultaneous instances of this class are not supported.";
                break;
            case -5:
                errorMessage = "Invalid parameter value.";
                break;
            case -1:
                errorMessage = "Wrong request Id returned.";
                break;
            case -2:
                errorMessage = "Wrong frame type returned.";
                break;
            case 1:
                errorMessage = "The type of frame received is unknown to the scanner.";
                break;
            case 2:
                errorMessage = "The type of frame received is invalid.";
                break;
            case 129:
                errorMessage = "One or more GID's requested by the host are invalid.";
                break;
            case 130:
                errorMessage = "One or more FID's requested by the host are invalid.";
                break;
            case 131:
                errorMessage = "One or more parameters requested by the host are invalid.";
                break;
            default:
                errorMessage = "Failed on set/get request."; 
        }
        
        return errorMessage;
    }
}
