package unnamed;

/**
 * Keys of a SocketEvent's params: SUCCESS a Boolean (CONNECTION), ERROR_CODE an ErrorCode and
 * ERROR_MESSAGE a String (LOGIN_FAILURE), USER a Descriptor and LOGIN_PARAMS an ObjectValue
 * (LOGIN_SUCCESS), DISCONNECTION_REASON a DisconnectReason (CONNECTION_LOST).
 */
public enum EventParam
{
	SUCCESS, ERROR_CODE, ERROR_MESSAGE, USER, LOGIN_PARAMS, DISCONNECTION_REASON
}
