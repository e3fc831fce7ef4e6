/*
 * Robolectric tests for account transfer, the social circle and phone verification codes. Each
 * runs after Game.setUp without starting an activity, and mostly with a fresh account made current
 * by loggedIn. Transfer tests register the current account's profile with an
 * IGGAccountTransferAgent, switch to another account, then read the registration or transfer it by
 * token. The helpers turn each callback into a list of code, base code and result, taken through
 * await. Social circle tests upload friends for a network, then query suggestions and
 * relationships against accounts created on the server.
 */
package com.syvitia.sdk.account;

import static com.syvitia.sdk.account.AccountTest.await;
import static com.syvitia.sdk.account.AccountTest.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvitia.sdk.account.socialcircle.IGGAcceptedNetwork;
import com.syvitia.sdk.account.socialcircle.IGGAcceptedNetworkUser;
import com.syvitia.sdk.account.socialcircle.IGGAccountRelationship;
import com.syvitia.sdk.account.socialcircle.IGGAccountRelationshipFinder;
import com.syvitia.sdk.account.socialcircle.IGGSocialCircle;
import com.syvitia.sdk.account.socialcircle.IGGSocialCircleListener;
import com.syvitia.sdk.account.socialcircle.IGGSocialCircleSuggestion;
import com.syvitia.sdk.account.transfer.IGGAccountTransferAgent;
import com.syvitia.sdk.account.transfer.IGGAccountTransferParticipator;
import com.syvitia.sdk.account.transfer.IGGAccountTransferRegistration;
import com.syvitia.sdk.account.transfer.IGGAccountTransferRegistrationExpirationCountdownTimerListener;
import com.syvitia.sdk.account.transfer.IGGAccountTransferRegistrationProfile;
import com.syvitia.sdk.account.verificationcode.IGGMobilePhoneNumberVerficationCodeSender;
import com.syvitia.sdk.account.verificationcode.VerificationCodeListener;
import com.syvitia.sdk.error.IGGException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import standin.AccountServer;
import standin.FriendServer;
import standin.Game;
import standin.UmsServer;

/** Account transfer, the social circle and phone verification codes, public API for games, after a login. */
@RunWith(RobolectricTestRunner.class)
public class TransferAndSocialCircleTest {
    /**
     * A network with only its name set; the bare IGGAcceptedNetwork used later shows the case
     * without a name.
     */
    private static final IGGAcceptedNetwork FACEBOOK = new IGGAcceptedNetwork();

    static {
        FACEBOOK.name = "facebook";
    }

    @Before
    public void setUp() {
        Game.setUp("", true);
    }

    /**
     * The profile takes the current session's IGG id, so a session must be current before calling.
     * Name, version 3 and a one-entry extra map travel with it.
     */
    private static IGGAccountTransferRegistration register(IGGAccountTransferAgent agent) {
        IGGAccountTransferRegistrationProfile profile = new IGGAccountTransferRegistrationProfile();
        profile.setName("Hero");
        profile.setIGGId(IGGSession.currentSession.getIGGId());
        profile.setVersion(3);
        profile.setExtra(new HashMap<>(Map.of("castle", "7")));
        AtomicReference<IGGAccountTransferRegistration> registered = new AtomicReference<>();
        agent.registerForTransfer(new IGGAccountTransferParticipator(), profile, (e, registration) -> registered.set(registration));
        return await(registered);
    }

    private static List<Object> registrationOf(IGGAccountTransferAgent agent, String token) {
        AtomicReference<List<Object>> read = new AtomicReference<>();
        // accountProfile() is read inside the callback on every path, including the failures the
        // rules test checks, where only code and base code are compared.
        agent.registrationOf(token, new IGGAccountTransferParticipator(), (e, registration) ->
                read.set(Arrays.asList(e.getCode(), e.getBaseErrorCode(), registration.accountProfile())));
        return await(read);
    }

    private static List<String> transfer(IGGAccountTransferAgent agent, IGGAccountTransferRegistration registration) {
        AtomicReference<List<String>> done = new AtomicReference<>();
        agent.transfer(registration, new IGGAccountTransferParticipator(), e -> done.set(Arrays.asList(e.getCode(), e.getBaseErrorCode())));
        return await(done);
    }

    @Test
    public void registerForTransfer_givesATokenValidFor600s_whoseCountdownTicks_stopsWithTheAgent_andExpires() {
        loggedIn("old-device");
        IGGAccountTransferAgent agent = new IGGAccountTransferAgent("1001");
        IGGAccountTransferRegistration registration = register(agent);
        // The readable token is twelve digits in three groups of four, e.g. 1234 5678 9012.
        assertTrue(registration.readableTransferToken().matches("\\d{4} \\d{4} \\d{4}"));

        List<Integer> ticks = new ArrayList<>();
        AtomicBoolean expired = new AtomicBoolean();
        IGGAccountTransferRegistrationExpirationCountdownTimerListener listener = new IGGAccountTransferRegistrationExpirationCountdownTimerListener() {
            @Override
            public void expired() {
                expired.set(true);
            }

            @Override
            public void tick(int remainedSeconds) {
                ticks.add(remainedSeconds);
            }
        };
        registration.getCountdownTimer().start(listener);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // After 2 s of virtual time at least two ticks have come, the first between 591 and 599 s
        // left, so the token lives about 600 s.
        assertTrue(ticks.toString(), ticks.size() >= 2 && ticks.get(0) > 590 && ticks.get(0) < 600);
        // Stopping the agent stops the countdown: 700 s later it has not expired. Started again,
        // it expires within 601 s.
        agent.stop();
        ShadowLooper.idleMainLooper(700, TimeUnit.SECONDS);
        assertFalse(expired.get());
        registration.getCountdownTimer().start(listener);
        ShadowLooper.idleMainLooper(601, TimeUnit.SECONDS);
        assertTrue(expired.get());
    }

    @Test
    public void registrationOf_readsTheRegisteredProfileBackOnAnotherAccount() {
        loggedIn("old-device-2");
        IGGAccountTransferAgent agent = new IGGAccountTransferAgent("1001");
        IGGAccountTransferRegistration registration = register(agent);
        loggedIn("new-device-2");
        // The token is read while a different account is current, and the profile's JSON equals
        // what was registered.
        List<Object> read = registrationOf(agent, registration.getTransferToken());
        assertEquals("0", read.get(0));
        IGGAccountTransferRegistrationProfile profile = (IGGAccountTransferRegistrationProfile) read.get(2);
        assertEquals(registration.accountProfile().toJSONString(), profile.toJSONString());
    }

    @Test
    public void transfer_movesTheRegisteredDataToTheNewAccount_andUsesTheTokenUp() {
        loggedIn("old-device-3");
        IGGAccountTransferAgent agent = new IGGAccountTransferAgent("1001");
        IGGAccountTransferRegistration registration = register(agent);
        IGGSession newAccount = loggedIn("new-device-3");
        // The transfer succeeds with an empty base code. The server then holds the registered JSON
        // as the new account's data, and reading the token afterwards gives 111808, as for an
        // unknown one.
        assertEquals(Arrays.asList("0", ""), transfer(agent, registration));
        assertEquals(registration.accountProfile().toJSONString(), UmsServer.receivedTransferData(newAccount.getIGGId()));
        assertEquals(Arrays.asList("111808", "100201"), registrationOf(agent, registration.getTransferToken()).subList(0, 2));
    }

    @Test
    public void transferRules_sameAccount111812_expiredToken111809_unknownToken111808_aFailedRegistrationReadsEmpty() {
        loggedIn("old-device-4");
        IGGAccountTransferAgent agent = new IGGAccountTransferAgent("1001");
        IGGAccountTransferRegistration registration = register(agent);
        // Transferring while the registering account is still current fails with 111812 over base
        // 22.
        assertEquals(Arrays.asList("111812", "22"), transfer(agent, registration));
        loggedIn("new-device-4");
        UmsServer.expire(registration.getTransferToken());
        // Once the server expires the token the transfer gives 111809, and a token never issued
        // reads as 111808, both over base 100201.
        assertEquals(Arrays.asList("111809", "100201"), transfer(agent, registration));
        assertEquals(Arrays.asList("111808", "100201"), registrationOf(agent, "000000000000").subList(0, 2));
        AccountServer.expire(IGGSession.currentSession.getAccesskey());
        // With the session key expired, registration still returns an object, but its readable
        // token is empty.
        assertEquals("", register(new IGGAccountTransferAgent("1001")).readableTransferToken());
    }

    private static IGGAcceptedNetworkUser user(String uid, String nickname) {
        // mobileContactUser takes the nickname first and the uid second, the reverse of this
        // helper's order.
        return IGGAcceptedNetworkUser.mobileContactUser(nickname, uid);
    }

    private static String registerFriends(IGGSocialCircle circle, IGGAcceptedNetwork network, IGGAcceptedNetworkUser... users) {
        AtomicReference<String> done = new AtomicReference<>();
        // The users are copied into an ArrayList, and only onRegisteringFinished reports back,
        // giving the error code.
        circle.registerFriends(network, new ArrayList<>(Arrays.asList(users)), new IGGSocialCircleListener() {
            @Override
            public void onRegisteringFinished(IGGException exception) {
                done.set(exception.getCode());
            }

            @Override
            public void onFindingFinished(IGGException exception, List<IGGSocialCircleSuggestion> suggestions) {
            }
        });
        return await(done);
    }

    @Test
    public void registerFriends_uploadsOnlyFriendsNotSentBefore_112006WhenNoneIsNew_112005WithoutANetworkName() {
        IGGSession session = loggedIn("friends-device");
        IGGSocialCircle circle = new IGGSocialCircle();
        assertEquals("0", registerFriends(circle, FACEBOOK, user("fb-1", "Ann"), user("fb-2", "Ben")));
        // The second upload repeats fb-2 and adds fb-3, leaving the server with the three distinct
        // ids. An upload of only ids sent before gives 112006, and a network without a name gives
        // 112005.
        assertEquals("0", registerFriends(circle, FACEBOOK, user("fb-2", "Ben"), user("fb-3", "Cid")));
        assertEquals(Set.of("fb-1", "fb-2", "fb-3"), FriendServer.friends(session.getIGGId(), "facebook"));
        assertEquals("112006", registerFriends(circle, FACEBOOK, user("fb-1", "Ann"), user("fb-3", "Cid")));
        assertEquals("112005", registerFriends(circle, new IGGAcceptedNetwork(), user("fb-4", "Dee")));
    }

    private static List<IGGSocialCircleSuggestion> findPeoplePlayerMayKnow(IGGSocialCircle circle) {
        AtomicReference<List<IGGSocialCircleSuggestion>> found = new AtomicReference<>();
        circle.findPeoplePlayerMayKnow(new IGGSocialCircleListener() {
            @Override
            public void onRegisteringFinished(IGGException exception) {
            }

            @Override
            public void onFindingFinished(IGGException exception, List<IGGSocialCircleSuggestion> suggestions) {
                found.set(suggestions);
            }
        });
        return await(found);
    }

    @Test
    public void findPeoplePlayerMayKnow_givesAccountsBoundToUploadedFriends_withTheirConnections_andReusesTheCacheOn304() {
        IGGSession session = loggedIn("suggest-device");
        String ann = AccountServer.createAccount("1001", "facebook", "fb-ann");
        IGGSocialCircle circle = new IGGSocialCircle();
        // Only fb-ann is bound to an account, so one suggestion results, with Facebook as its
        // source and Ann as the connection's nickname.
        registerFriends(circle, FACEBOOK, user("fb-ann", "Ann"), user("fb-nobody", "Nobody"));
        List<IGGSocialCircleSuggestion> suggestions = findPeoplePlayerMayKnow(circle);
        assertEquals(1, suggestions.size());
        assertEquals(ann, suggestions.get(0).getIggId());
        assertEquals("facebook", suggestions.get(0).sourceNetworks().get(0).name);
        assertEquals("Ann", suggestions.get(0).getConnecton(FACEBOOK).getNickname());

        // The answer is stored in SharedPreferences named social_circle_ plus the IGG id, under
        // find_people_player_may_know_value. Getting "cached" back after editing it there shows
        // the second query took the stored answer.
        SharedPreferences cache = RuntimeEnvironment.getApplication().getSharedPreferences("social_circle_" + session.getIGGId(), Context.MODE_PRIVATE);
        String answer = cache.getString("find_people_player_may_know_value", "");
        cache.edit().putString("find_people_player_may_know_value", answer.replace(ann, "cached")).commit();
        assertEquals("cached", findPeoplePlayerMayKnow(circle).get(0).getIggId());
    }

    private static List<Object> find(IGGAccountRelationshipFinder finder, List<String> ids) {
        AtomicReference<List<Object>> found = new AtomicReference<>();
        // A null relationship list becomes an empty list, so failures compare as lists.
        finder.find(ids, (e, relationships) -> found.set(Arrays.asList(e.getCode(), e.getBaseErrorCode(),
                relationships == null ? List.of() : relationships)));
        return await(found);
    }

    @Test
    public void relationshipFinder_givesTheIggIdsOfTheBoundIdsOnly() {
        loggedIn("finder-device");
        String dan = AccountServer.createAccount("1001", "facebook", "fb-dan");
        // Of the two ids only fb-dan is bound, giving one relationship: dan's IGG id, the queried
        // id and FACEBOOK as its type.
        List<Object> found = find(new IGGSocialCircle().findFriendsComeFrom(FACEBOOK), Arrays.asList("fb-dan", "fb-none"));
        assertEquals("0", found.get(0));
        List<?> relationships = (List<?>) found.get(2);
        assertEquals(1, relationships.size());
        IGGAccountRelationship relationship = (IGGAccountRelationship) relationships.get(0);
        assertEquals(Arrays.asList(dan, "fb-dan", FACEBOOK), Arrays.asList(relationship.getIGGId(), relationship.getRelationshipId(), relationship.getType()));
    }

    @Test(expected = RuntimeException.class)
    public void relationshipFinder_withoutAKey_is111704_andWithoutASessionThrows() {
        // With no current session, the finder from the circle reports 111704 over base 100007 and
        // no relationships.
        IGGSession.invalidateCurrentSession();
        assertEquals(Arrays.asList("111704", "100007", List.of()), find(new IGGSocialCircle().findFriendsComeFrom(FACEBOOK), List.of("fb-dan")));
        new IGGAccountRelationshipFinder(null, FACEBOOK).find("fb-dan", (e, relationships) -> { });
    }

    @Test
    public void smsCodeSender_reportsTheCountdownAndIp_aSecondCodeTooSoonIs111110_andLogsNoAccessKey() {
        IGGSession session = loggedIn("sms-device");
        AtomicReference<List<Object>> answer = new AtomicReference<>();
        VerificationCodeListener listener = (e, result) -> answer.set(Arrays.asList(e.getCode(), e.getBaseErrorCode(),
                result == null ? "" : result.getCountdown() + " " + result.getIp() + " " + result.getResendInterval()));
        IGGMobilePhoneNumberVerficationCodeSender.IGGMobilePhoneNumberVerficationCodeSceneType bind =
                IGGMobilePhoneNumberVerficationCodeSender.IGGMobilePhoneNumberVerficationCodeSceneType.BIND;
        new IGGMobilePhoneNumberVerficationCodeSender("5550100", bind).requestCode(listener);
        assertEquals(Arrays.asList("0", "", "300 127.0.0.1 60"), await(answer));
        assertNotNull(AccountServer.verificationCode("bind", "5550100"));
        new IGGMobilePhoneNumberVerficationCodeSender("5550100", bind).requestCode(listener);
        assertEquals(Arrays.asList("111110", "100021", ""), await(answer));
        // The access key must appear in no log under the IGGService tag.
        assertTrue(ShadowLog.getLogsForTag("IGGService").stream().noneMatch(log -> log.msg.contains(session.getAccesskey())));
    }
}
