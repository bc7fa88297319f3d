/*
 * Reads the platform keystore state by reflection on android.security.KeyStore and maps it onto
 * KeyStoreState. It first calls a no-argument method named "test", which returns an integer code.
 * Only when that method does not exist does it fall back to a method named "state" and match its
 * string form. All other reflection failures and runtime exceptions are logged, and UNKNOWN is
 * returned instead of being thrown.
 */
package net.quaritor.mobicontrol.device.security;

import android.security.KeyStore;

import com.google.inject.Inject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * Queries the state of the keystore through reflection.
 */
public class KeyStoreStatusManager
{
	private static final String TAG = "KeyStoreStatusManager";
	private final LogDispatcher logger;

	@Inject
	public KeyStoreStatusManager( @NotNull final LogDispatcher logger )
	{
		this.logger = logger;
	}


	public KeyStoreState getState()
	{
		// Stays UNKNOWN when any caught exception cuts the query short.
		KeyStoreState state = KeyStoreState.UNKNOWN;

		try
		{
			state = queryStateNumber();
		}
		catch( InvocationTargetException ex )
		{
			logger.errorf( "[%s][test] err=%s", TAG, ex);
		}
		catch( NoSuchMethodException ex )
		{
			try
			{
				state = queryStateName();
			}
			catch( Exception e )
			{
				logger.errorf( "[%s][state] err=%s", TAG, e );
			}
		}
		catch( IllegalAccessException e )
		{
			logger.errorf( "[%s] err=%s", TAG, e);
		}
		catch( RuntimeException e )
		{
			logger.errorf( "[%s] err=%s", TAG, e);
		}

		return state;
	}

	private KeyStoreState queryStateNumber() throws InvocationTargetException, NoSuchMethodException, IllegalAccessException
	{
		KeyStoreState state = KeyStoreState.UNKNOWN;
		// Codes 1, 2 and 3 map to USABLE, REQUIRE_STORAGE_PASSWORD and REQUIRE_DEVICE_PASSWORD;
		// any other code leaves UNKNOWN.
		switch( (Integer)invokeKeyStoreMethod( "test" ))
		{
			case 1 :
				state = KeyStoreState.USABLE;
				break;

			case 2:
				state = KeyStoreState.REQUIRE_STORAGE_PASSWORD;
				break;
			case 3:
				state = KeyStoreState.REQUIRE_DEVICE_PASSWORD;
				break;
			default:
				break;

		}

		return state;
	}

	private KeyStoreState queryStateName() throws InvocationTargetException, NoSuchMethodException, IllegalAccessException
	{
		KeyStoreState state;
		// The result's toString is compared exactly and case-sensitively against three names;
		// anything else gives UNKNOWN.
		String rawState = invokeKeyStoreMethod( "state" ).toString();
		if( "UNLOCKED".equals(rawState))
		{
			state = KeyStoreState.USABLE;
		}
		else if( "LOCKED".equals( rawState ))
		{
			state = KeyStoreState.REQUIRE_STORAGE_PASSWORD;
		}
		else if ( "UNINITIALIZED".equals( rawState ))
		{
			state = KeyStoreState.REQUIRE_DEVICE_PASSWORD;
		}
		else
		{
			state = KeyStoreState.UNKNOWN;
		}

		return state;
	}

	/**
	 * getMethod finds only public no-argument methods, inherited ones included. Each invocation
	 * goes against a KeyStore instance obtained through getInstance.
	 */
	private Object invokeKeyStoreMethod( final String methodName
								) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException
	{
		final Object store = KeyStore.getInstance();
		final Method m = store.getClass().getMethod( methodName );
		m.setAccessible( true );
		return  m.invoke( KeyStore.getInstance() );
	}

}
