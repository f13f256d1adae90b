/*
 * Tests the /notifications endpoint end to end over HTTP with basic authentication: a GET answers
 * a UTC timestamp, and a POST validates a JSON event, then pushes one APNs notification per apns
 * device of the customer. The ApnsService bean is swapped for a Mockito mock and reset before each
 * test, so verifications count only that test's pushes. The assertions expect customer-1 to have
 * two devices, customer-2 one and customer-3 none. Error answers are checked through their code
 * and, for 40001, through the field-to-message errors list.
 */
package com.fenvenex.sdk.proxy.controller;

import com.fenvenex.sdk.proxy.IpnsProxyApplication;
import com.notnoop.apns.ApnsNotification;
import com.notnoop.apns.ApnsService;
import com.notnoop.exceptions.NetworkIOException;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.Mockito;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.SpringApplicationConfiguration;
import org.springframework.boot.test.TestRestTemplate;
import org.springframework.boot.test.WebIntegrationTest;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import static com.notnoop.apns.internal.Utilities.encodeHex;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.endsWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.mockito.Matchers.any;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyZeroInteractions;

/**
 * Runs the whole service on a random port, on H2 with the rows of {@code data.sql}, with the APNs
 * client replaced by a mock.
 *
 */
@RunWith(SpringJUnit4ClassRunner.class)
@SpringApplicationConfiguration(classes = {IpnsProxyApplication.class, NotificationsControllerTest.MockApns.class})
@WebIntegrationTest(randomPort = true, value = {"authentication.user=proxyadmin", "authentication.password=ChangeMe!"})
public class NotificationsControllerTest {

    // %s takes the customer id. Other bodies are made by String.replace on this text, so each
    // replaced substring must stay exactly as written here.
    private static final String TEXT_MESSAGE = "{\"type\":\"message\",\"unreadMessagesCount\":3,"
            + "\"date\":\"2026-12-16T10:00:00Z\",\"customer\":{\"id\":\"%s\"},"
            + "\"message\":{\"from\":{\"user\":{\"fullName\":\"Jane Doe\"}},\"text\":\"Hi there\"}}";

    // @Primary makes this mock win over any other ApnsService bean.
    // serviceDoesNotStartWithoutCredentials also passes it, so that context needs no real gateway.
    @Configuration
    static class MockApns {

        @Bean
        @Primary
        public ApnsService mockApnsService() {
            return Mockito.mock(ApnsService.class);
        }
    }

    // Filled with the random port chosen through @WebIntegrationTest.
    @Value("${local.server.port}")
    private int port;

    @Autowired
    private ApnsService apnsService;

    // Must match the authentication.user and authentication.password values given in
    // @WebIntegrationTest, or every request gets 401.
    private final TestRestTemplate restTemplate = new TestRestTemplate("proxyadmin", "ChangeMe!");

    @Before
    public void resetApns() {
        // The Spring context, and so this mock, is shared by all tests. Without a reset, the
        // recorded pushes and the doThrow stubbing of one test would carry into the next.
        Mockito.reset(apnsService);
    }

    @Test
    public void statusAnswersTheTimeOfTheRequestInUtc() {
        ResponseEntity<Map> response = restTemplate.getForEntity(url(), Map.class);

        assertEquals(200, response.getStatusCode().value());
        // A trailing Z means the timestamp is written in UTC.
        assertThat((String) response.getBody().get("timestamp"), endsWith("Z"));
    }

    @Test
    public void requestWithoutCredentialsIsRefused() {
        assertEquals(401, new TestRestTemplate().getForEntity(url(), Map.class).getStatusCode().value());
    }

    @Test
    public void serviceDoesNotStartWithoutCredentials() {
        try {
            // Port 0 and a separate in-memory H2 URL keep this second context from clashing with
            // the running one. It is expected to fail while creating beans; close and fail run
            // only if it started.
            new SpringApplicationBuilder(IpnsProxyApplication.class, MockApns.class)
                    .run("--server.port=0", "--spring.datasource.url=jdbc:h2:mem:nocredentials").close();
            fail("started without authentication.user and authentication.password");
        } catch (BeanCreationException e) {
            assertThat(e.getMessage(), containsString("authentication.user"));
        }
    }

    @Test
    public void bodyWithoutRequiredFieldsNamesThem() {
        ResponseEntity<Map> response = post("{}");

        assertEquals(400, response.getStatusCode().value());
        assertEquals("40001", response.getBody().get("code"));
        assertEquals("Illegal argument", response.getBody().get("message"));
        // The set must be exactly these four. An empty body does not report message, which the
        // next test shows is required once type is message.
        assertThat(errors(response).keySet(), containsInAnyOrder("type", "unreadMessagesCount", "date", "customer"));
    }

    @Test
    public void messageWithNeitherTextNorAttachmentIsRejected() {
        // Drops only text, leaving from in place. The key looked up below is the field named
        // message.
        ResponseEntity<Map> response = post(String.format(TEXT_MESSAGE, "customer-1").replace(",\"text\":\"Hi there\"", ""));

        assertEquals(400, response.getStatusCode().value());
        assertEquals("text and attachment cannot be both null", errors(response).get("message"));
    }

    @Test
    public void messageTypeWithoutMessageIsRejected() {
        ResponseEntity<Map> response = post("{\"type\":\"message\",\"unreadMessagesCount\":0,"
                + "\"date\":\"2026-12-16T10:00:00Z\",\"customer\":{\"id\":\"customer-1\"}}");

        assertEquals(400, response.getStatusCode().value());
        // Here the key message is the field name, and the value is the default not-null text of
        // the validator.
        assertEquals("may not be null", errors(response).get("message"));
    }

    @Test
    public void malformedJsonAnswers40000() {
        // Cut-off JSON cannot be parsed at all, so it gives 40000 instead of the 40001 of a failed
        // validation.
        ResponseEntity<Map> response = post("{\"type\":");

        assertEquals(400, response.getStatusCode().value());
        assertEquals("40000", response.getBody().get("code"));
    }

    @Test
    public void messageIsPushedToEveryApnsDeviceOfTheCustomer() {
        assertEquals(200, post(String.format(TEXT_MESSAGE, "customer-1")).getStatusCode().value());

        ArgumentCaptor<ApnsNotification> pushed = ArgumentCaptor.forClass(ApnsNotification.class);
        // Two pushes, one per apns device of customer-1. Tokens arrive as bytes, so they are
        // hex-encoded before being compared.
        verify(apnsService, times(2)).push(pushed.capture());
        assertThat(pushed.getAllValues().stream().map(it -> encodeHex(it.getDeviceToken())).collect(Collectors.toList()),
                   containsInAnyOrder("1111111111111111111111111111111111111111111111111111111111111111",
                                      "2222222222222222222222222222222222222222222222222222222222222222"));
        // getValue is the last capture; both payloads carry the same content, so checking one is
        // enough.
        String payload = new String(pushed.getValue().getPayload(), StandardCharsets.UTF_8);
        // The badge equals unreadMessagesCount (3), the type gets the fenvenex_ prefix, and the
        // alert is "New message received from " + fullName + ": " + text.
        assertTrue(payload, payload.contains("\"badge\":3"));
        assertTrue(payload, payload.contains("\"type\":\"fenvenex_message\""));
        assertTrue(payload, payload.contains("\"New message received from Jane Doe: Hi there\""));
    }

    @Test
    public void attachmentWithoutUserAnnouncesTheFile() {
        // Removing user leaves "from":{} and text is swapped for an attachment. The alert then
        // names the file and no sender: "New file received: " + name.
        post(String.format(TEXT_MESSAGE, "customer-2").replace("\"user\":{\"fullName\":\"Jane Doe\"}", "")
                .replace("\"text\":\"Hi there\"", "\"attachment\":{\"name\":\"report.pdf\",\"contentType\":\"application/pdf\"}"));

        ArgumentCaptor<ApnsNotification> pushed = ArgumentCaptor.forClass(ApnsNotification.class);
        // Plain verify means exactly one push, the single device of customer-2.
        verify(apnsService).push(pushed.capture());
        String payload = new String(pushed.getValue().getPayload(), StandardCharsets.UTF_8);
        assertTrue(payload, payload.contains("\"New file received: report.pdf\""));
    }

    @Test
    public void customerWithoutDevicesGetsNoPush() {
        assertEquals(200, post(String.format(TEXT_MESSAGE, "customer-3")).getStatusCode().value());
        // A customer with no device still gets 200; only the push is skipped.
        verifyZeroInteractions(apnsService);
    }

    @Test
    public void failureWhilePushingAnswers50000() {
        // The push failure must turn into a 500 answer with code 50000, not a bare server error.
        doThrow(new NetworkIOException("gateway down")).when(apnsService).push(any(ApnsNotification.class));

        ResponseEntity<Map> response = post(String.format(TEXT_MESSAGE, "customer-1"));

        assertEquals(500, response.getStatusCode().value());
        assertEquals("50000", response.getBody().get("code"));
    }

    private String url() {
        return "http://localhost:" + port + "/notifications";
    }

    private ResponseEntity<Map> post(String json) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // Sent on every POST, so each test except malformedJsonAnswers40000 fails only on its
        // body.
        headers.set("ipns-version", "1");
        return restTemplate.postForEntity(url(), new HttpEntity<>(json, headers), Map.class);
    }

    /**
     * The errors of a 40001 answer, as field name to message.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, String> errors(ResponseEntity<Map> response) {
        // toMap throws IllegalStateException on a repeated key, so a field reported twice fails
        // the test instead of hiding one message.
        return ((List<Map<String, String>>) response.getBody().get("errors")).stream()
                .collect(Collectors.toMap(it -> it.get("field"), it -> it.get("message")));
    }
}
