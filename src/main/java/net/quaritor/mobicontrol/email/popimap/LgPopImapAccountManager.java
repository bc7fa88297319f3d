/*
 * POP/IMAP account processor for LG devices, built on BasePopImapProcessor. It turns
 * PopImapAccount settings into an LG MDM POP/IMAP config and passes it to the config manager to
 * add, modify or delete the account. The email address serves as the native account id throughout.
 * After a create it stores or refreshes the id mapping and clears the pending entry. The
 * constructor registers a receiver that forwards LG config-error broadcasts onto the message bus.
 */
package net.quaritor.mobicontrol.email.popimap;

import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.inject.Inject;
import com.lge.mdm.config.LGMDMPOPIMAPConfig;

import java.util.Map;

import net.quaritor.message.SecurityEventType;
import net.quaritor.mobicontrol.container.ContainerId;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.email.LgPopImapConfigManager;
import net.quaritor.mobicontrol.email.account.AccountHelper;
import net.quaritor.mobicontrol.email.account.AccountIdMapping;
import net.quaritor.mobicontrol.email.account.AccountIdMappingBuilder;
import net.quaritor.mobicontrol.email.account.AccountIdMappingStore;
import net.quaritor.mobicontrol.email.account.AccountType;
import net.quaritor.mobicontrol.email.account.EmailErrorMessages;
import net.quaritor.mobicontrol.email.pending.EmailAccountType;
import net.quaritor.mobicontrol.email.pending.EmailPendingActionManager;
import net.quaritor.mobicontrol.email.popimap.processor.BasePopImapProcessor;
import net.quaritor.mobicontrol.email.popimap.configuration.PopImapAccount;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.featurereport.FeatureReportService;
import net.quaritor.mobicontrol.featurereport.PayloadType;
import net.quaritor.mobicontrol.featurereport.ReportResult;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.reinforcement.FeatureException;
import net.quaritor.mobicontrol.util.Preconditions;

import org.jetbrains.annotations.NotNull;

public class LgPopImapAccountManager extends BasePopImapProcessor {
	
	private final Context context;
	private final LogDispatcher logger;
	private final AccountIdMappingStore accountStore;
	private final EmailPendingActionManager accountRegistry;
	private final LgPopImapConfigManager lgConfigClient;
	private final MessageBus messageBus;
	/**
	 * Both limits are copied unchanged into every config that normalizeAccount builds.
	 */
	private static final int MAX_MAILS_TO_SHOW = 30;
	private static final int MAX_ATTACHMENT_SIZE = 5120;
	
    @Inject
	public LgPopImapAccountManager(@NotNull final LgPopImapConfigManager lgConfigManager,
			@NotNull final AccountIdMappingStore accountMappingStore,
			@NotNull EmailPendingActionManager accountRegistry,@NotNull FeatureReportService statusReporter,
            @NotNull MessageBus messageBus, @NotNull Context context, @NotNull LogDispatcher logger) {
		  super(accountRegistry,accountMappingStore,statusReporter,messageBus,context,logger);
		  this.lgConfigClient = lgConfigManager;
		  this.accountStore = accountMappingStore;
		  this.accountRegistry = accountRegistry;
		  this.messageBus = messageBus;
		  this.context = context;
		  this.logger = logger;
		  // Each construction registers a new receiver on the injected context. The filter admits
		  // only the config-error action, so the receiver's config-changed branch is not reached
		  // through this registration.
		  context.registerReceiver(new LgPopImapConfigReceiver(messageBus, logger), new IntentFilter("com.lge.mdm.intent.action.EMAIL_EAS_CONFIG_ERROR"));
	}
    
    /**
     * Existence is checked by email address alone.
     */
    @Override
    public boolean hasAccount(Context context, PopImapAccount account) {
        return AccountHelper.hasLgAccount(context, account.getEmailAddress());
    }

    /**
     * Matches createNativeAccount, which also returns the email address as the id.
     */
    @Override
    public String findAccountId(Context context, PopImapAccount account) {
        return account.getEmailAddress();
    }

    /**
     * Marks the container status and then schedules a send; reportFailure differs only in the
     * result value.
     */
    public void reportDeleted(String mobiControlId, String nativeId) {
        statusReporter.updateContainerStatus(PayloadType.Exchange, mobiControlId, nativeId, ReportResult.SUCCESS);
        statusReporter.scheduleSend();
    }

    public void reportFailure(String mobiControlId, String nativeId) {
        statusReporter.updateContainerStatus(PayloadType.Exchange, mobiControlId, nativeId, ReportResult.FAILURE);
        statusReporter.scheduleSend();
    }

    /**
     * Builds the config and passes it to addConfig, then returns the email address as the native
     * id without checking any outcome.
     */
    @Override
    protected String createNativeAccount(final PopImapAccount account) {

        LGMDMPOPIMAPConfig config = normalizeAccount(account);
        logger.debugf("[%s] Creating account, config=%s", getClass().getSimpleName(), config);
        lgConfigClient.addConfig(config);

        return account.getEmailAddress();
    }

    /**
     * The container is always empty here, whereas updateAccount takes the container from the
     * account.
     */
    @Override
    protected AccountIdMapping buildAccountMapping(PopImapAccount account, String accountId) {
        return new AccountIdMappingBuilder()
                        .setMobiControlId(account.getId())
                        .setNativeId(accountId)
                        .setUserName(account.getUserName())
                        .setAccountType(account.getServiceType())
                        .setEmailAddress(account.getEmailAddress())
                        .setContainerId(ContainerId.empty())
                        .build();
    }
    
    /**
     * Delegates to the base removal only when the native account exists; otherwise it just logs,
     * so the stored settings stay in place.
     */
    @Override
    protected void removeUpdatedAccountSettings(final AccountIdMapping accountMapping, Map<String,PopImapAccount> variables) throws FeatureException{
    	PopImapAccount account = variables.get(accountMapping.getMobiControlId());
    	if (hasAccount(context, account)) {
    		 super.removeUpdatedAccountSettings(accountMapping, variables);
    	}else{ 
    		  logger.debugf("[%s][removeUpdatedAccountSettings] email account [%s] does not exist, need to create it ...", getClass(), 
					  			accountMapping.getEmailAddress());
    	}
    }
    
    /**
     * Modifies only an existing native account, and otherwise just logs.
     */
    @Override
    protected void updateNativeAccount(AccountIdMapping accountIdMapping, PopImapAccount account) {
        if (hasAccount(context, account)) {
            LGMDMPOPIMAPConfig config = normalizeAccount(account);
            if (config != null) {
            	AccountHelper.clearEmptyPasswords(config);
            	// A blank email falls back to the mapping's native id, which for this processor is
            	// the address, and sets both userEmail and name from it.
            	if (TextUtils.isEmpty(config.userEmail)) {
            		config.userEmail = accountIdMapping.getNativeId();
            		config.name = accountIdMapping.getNativeId();
            	}
            	// Blank incoming and outgoing user names fall back to the mapping's user name.
            	if (TextUtils.isEmpty(config.POPIMAPuserName)) {
            		config.POPIMAPuserName = accountIdMapping.getUserName();
            	}
		    	if (TextUtils.isEmpty(config.SMTPuserName)) {
		    		config.SMTPuserName = accountIdMapping.getUserName();
		        }
                logger.debugf("[%s] Modifying account, config=%s", getClass().getSimpleName(), config);
                lgConfigClient.modifyConfig(config);
            }
        } else {
            logger.debugf("[%s][doUpdateAccount] failed to update non-existent email account [%s] ", getClass(), account.getEmailAddress());
        }
    }

    /**
     * Deletes by email address and reports true without checking the outcome.
     */
    @Override
    protected boolean deleteAccount(String accountId) {
        logger.debugf("[%s] Deleting account, account=%s", getClass().getSimpleName(), accountId);
        lgConfigClient.deleteConfig(accountId);
        return true;
    }

    /**
     * Action 1 formats an add message and action 2 a modify message, using the POP resource for
     * POP and the IMAP resource for any other type. For example, action 2 with POP gives
     * error_pop_config with "MDM_MODIFY_CONFIG". Other actions send the default error text. Any
     * exception is logged and not rethrown.
     */
    protected void sendConfigError(int action, AccountType accountType, int errorId) {
        try {
	        final String error = AccountHelper.describeErrorCode(errorId);
	        String message = context.getString(EmailErrorMessages.getDefaultErrorResource());
	        int resourceId;
	        if (action == 1) {
	        	resourceId =
	                        accountType == AccountType.POP ? StringResourceIds.error_pop_config
	                                        : StringResourceIds.error_imap_config;
	        	message = context.getString(resourceId, "MDM_ADD_CONFIG", error);
	        } else if (action == 2) {
	            resourceId =
                        accountType == AccountType.POP ? StringResourceIds.error_pop_config
                                        : StringResourceIds.error_imap_config;
	            message = context.getString(resourceId, "MDM_MODIFY_CONFIG", error);
	        }
		    this.messageBus.sendMessage(DsMessage.createWithSeverity(message, SecurityEventType.DEVICE_ERROR ,MessageSeverity.ERROR));
        } catch (final Exception e) {
            logger.errorWithCause("Failed sending config error report to DS, err=%s", e);
        }
    }

	@Override
	protected void onCreateAccountResult(final PopImapAccount account,
			final String accountId, final boolean status) {
		
		// The status is required to be true here.
		Preconditions.checkArgument(status, "Expected status to be true always for LG");
		AccountIdMapping map = accountStore.findByMobiControlId(account.getId());
		// Optional.fromNullable(map).isPresent() is just a null check: an existing mapping is
		// refreshed, and otherwise a new one is built and saved.
		if( Optional.fromNullable(map).isPresent()){
			updateAccount(map, account);
		}else{
			logger.debugf("[%s][onCreateAccountResult] create new account mapping with id [%s] and settings", getClass(), accountId);
			map = buildAccountMapping(account, accountId);
			accountStore.save(map);
		}
		// The pending entry is cleared in both branches.
		accountRegistry.removeAccount(EmailAccountType.POP_IMAP, account.getId());
	}
	
	/**
	 * Saves a mapping that keeps the stored row id and takes every other field from the account,
	 * with its email address as the native id; a null account saves nothing.
	 */
	private void updateAccount(AccountIdMapping accountMapping, PopImapAccount account){
		logger.debugf("[%s][updateAccountMapping] update account mapping id [%s] with new settings",
				getClass(), accountMapping.getNativeId());
		if (account != null) {
		AccountIdMapping telecomMap =
		new AccountIdMappingBuilder()
		.setRowId(accountMapping.getRowId())
		.setMobiControlId(account.getId())
		.setNativeId(account.getEmailAddress())
		.setUserName(account.getUserName())
		.setAccountType(account.getServiceType())
		.setEmailAddress(account.getEmailAddress())
		.setContainerId(account.getContainerId()).build();
		
		accountStore.save(telecomMap);
		}
	}
	
	/**
	 * Never returns null: if reading the account throws, the error is logged and the partly filled
	 * config is returned.
	 */
	private LGMDMPOPIMAPConfig normalizeAccount(final PopImapAccount account) {

		LGMDMPOPIMAPConfig config = new LGMDMPOPIMAPConfig();
		try {
			config.name = account.getEmailAddress();
			config.accountType = account.getServiceType().getCode();
			config.userEmail = account.getEmailAddress();
			config.POPIMAPpassword = Strings.nullToEmpty(account.getPassword()).trim();
			// An auth type of 1 turns on password authentication; any other value turns it off.
			// Outgoing auth type works the same way.
			config.POPIMAPpasswordAuthentication = (account.getIncomingAuthType() == 1) ? true
					: false;
			config.POPIMAPserverAddress = account.getIncomingServerAddress();
			// Ports are stored as strings, so port 993 becomes "993".
			config.POPIMAPserverPort = Integer.toString(account.getIncomingServerPort());
			config.POPIMAPSSLRequired = account.getIncomingSslRequired();
			config.POPIMAPuserName = account.getUserName();

			// Null passwords become "", and all passwords are trimmed.
			config.SMTPPassword = Strings.nullToEmpty(account.getOutgoingPassword()).trim();
			config.SMTPpasswordAuthentication = (account.getOutgoingAuthType() == 1) ? true
					: false;
			config.SMTPServerAddress = account.getOutgoingServerAddress();
			config.SMTPServerPort = Integer.toString(account.getOutgoingServerPort());
			config.SMTPSSLRequired = account.getOutgoingSslRequired();
			config.SMTPuserName = account.getOutgoingUserName();
			config.maxMailsToShow = MAX_MAILS_TO_SHOW;
			config.maxAttachmentSize = MAX_ATTACHMENT_SIZE;
			config.retrieveInterval = account.getSyncInterval();
            // S/MIME signing and encryption are always off, and attachments are always enabled.
            config.signedSMIMEAlgorithm = 0;
            config.requireEncryptionSMIMEAlgorithm = 0;
            config.requireEncryptedSMIMEMessages = false;
            config.attachmentsEnabled = true;
            config.requireSignedSMIMEMessages = false;
            config.allowSMIMESoftCerts = false;
            return config;
		} catch (Exception e) {
			 logger.errorf(e.toString());
		}

		return config;
	}

}
