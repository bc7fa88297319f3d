/*
 * Handles the configuration app's reply broadcast by reading the result XML file the app wrote and
 * posting one message on the manager's bus. The message is success when the file has no parm-error
 * or characteristic-error elements, and cancelled, with the file path and an error summary,
 * otherwise. If reading or parsing fails, it is failed, with the exception message. Whatever the
 * outcome, it then calls the manager's unregister, which removes this receiver and uninstalls the
 * app.
 */
package net.quaritor.mobicontrol.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.common.base.Optional;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.util.StreamUtils;

import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

class WiFiConfigResultReceiver extends BroadcastReceiver {
    private static final String ERROR_TAG_XPATH = "//parm-error";
    private static final String CHARACTERISTIC_ERROR_TAG_XPATH = "//characteristic-error";

    @NotNull
    final MotoWiFi802dManager manager;
    /**
     * Same path the manager put in the launch intent's ResultXML extra, where the app writes its
     * result.
     */
    private final String outputFilePath;

    public WiFiConfigResultReceiver(@NotNull final MotoWiFi802dManager manager, @NotNull final String outputFilePath) {
        super();

        this.manager = manager;
        this.outputFilePath = outputFilePath;
    }

    /**
     * The broadcast intent's contents are never read; only the result file matters. For the
     * summary, parm-error nodes take precedence over characteristic-error ones, while slot 0 of
     * the output array always holds the file path. A parse failure from filterNodes arrives here
     * as an IllegalStateException and produces the failed message.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            final File file = new File(outputFilePath);
            final String content = StreamUtils.readFileUtf8(file);

            // Each query parses the content again on its own, and either one can throw before any
            // message is sent.
            final Optional<NodeList> errorNodes = getCharacteristicErrorNodes(content);
            final Optional<NodeList> parmErrors = getParmErrorNodes(content);

            if (!parmErrors.isPresent() && !errorNodes.isPresent()) {
                final Message2 message = Message2.create("net.quaritor.mobicontrol.BroadcastReceiver.WIFI_802_ACTION", "success");
                manager.resultDispatcher.sendMessage(message);
            } else {
                final Message2 message = Message2.create("net.quaritor.mobicontrol.BroadcastReceiver.WIFI_802_ACTION", "cancelled");

                final String[] parms = new String[2];
                parms[0] = outputFilePath;
                if (parmErrors.isPresent()) {
                    parms[1] = getComplexMessage(parmErrors.get(), "name","desc");
                } else {
                    parms[1] = getComplexMessage(errorNodes.get(), "type","desc");
                }

                message.getExtras().putStringArray("output", parms);
                manager.resultDispatcher.sendMessage(message);
            }

        } catch (final Exception e) {
            final Message2 message = Message2.create("net.quaritor.mobicontrol.BroadcastReceiver.WIFI_802_ACTION", "failed");
            message.getExtras().putString("output",e.getMessage());

            manager.resultDispatcher.sendMessage(message);
        } finally {
            manager.unregister(this);
        }
    }

    private Optional<NodeList> getParmErrorNodes(@NotNull final String xml) {
       return filterNodes(xml, ERROR_TAG_XPATH);
    }

    @NotNull
    private Optional<NodeList> getCharacteristicErrorNodes(@NotNull final String xml) {
        return filterNodes(xml, CHARACTERISTIC_ERROR_TAG_XPATH);
    }

    /**
     * Returns absent when the XPath matches no node, so callers test presence instead of length.
     * The // patterns match elements at any depth of the document.
     */
    @NotNull
    private Optional<NodeList> filterNodes(@NotNull final String xml, @NotNull final String pattern) {
        Optional result = Optional.absent();
        try {
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // The result file is writable by other apps, so external entities must not be resolved
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (final ParserConfigurationException ignored) {
                // the parser does not support these features
            }
            factory.setExpandEntityReferences(false);
            final DocumentBuilder builder = factory.newDocumentBuilder();

            // Encodes the text back to UTF-8 bytes, matching how the file was read.
            final Document doc = builder.parse(new InputSource(new ByteArrayInputStream(xml.getBytes("utf-8"))));
            final XPath xpath = XPathFactory.newInstance().newXPath();
            final XPathExpression expression = xpath.compile(pattern);
            final NodeList nodes = (NodeList) expression.evaluate(doc, XPathConstants.NODESET);

            if (nodes.getLength() > 0) {
                result = Optional.of(nodes);
            }
        } catch (final Exception e) {
            manager.logger.errorf("[MotoWiFi802dManager][filterNodes] - %s",e.getMessage());
            throw new IllegalStateException(e.getMessage(), e);
        }
        return result;
    }

    @NotNull
    private String getComplexMessage(@NotNull final NodeList nodes, @NotNull final String firstNode, @NotNull final String secondNode) {
        final StringBuilder builder = new StringBuilder(100);
        final int nodeCount = nodes.getLength();
        for (int i = 0; i < nodeCount; i++) {
            final NamedNodeMap nnm = nodes.item(i).getAttributes();
            final String type = nnm.getNamedItem(firstNode).getNodeValue();
            final String desc = nnm.getNamedItem(secondNode).getNodeValue();
            builder.append(type).append(" - [")
                    .append(desc).append(']');

            if (i < nodeCount - 1)
                builder.append(',');
        }

        return builder.toString();
    }
}
