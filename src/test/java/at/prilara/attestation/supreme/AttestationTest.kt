/*
 * Checks AttestationHashInput and AttestationProof through their DER. It covers how certificate
 * extensions become attributes, round-trip decoding and the rejection of malformed encodings. It
 * also covers how toTbsCsr orders the attributes and adds the proof, and that both proof variants
 * expose the same TbsCertificationRequest. The fixtures are a one-RDN subject, an empty
 * basicConstraints extension and a freshly generated EC key. attribute() builds an attribute with
 * an INTEGER value under the given OID.
 */
package at.prilara.attestation.supreme

import at.prilara.signum.indispensable.CryptoPublicKey
import at.prilara.signum.indispensable.asn1.*
import at.prilara.signum.indispensable.asn1.encoding.Asn1
import at.prilara.signum.indispensable.pki.*
import org.junit.Assert.*
import org.junit.Test
import java.security.KeyPairGenerator

class AttestationTest {
    private val subject = listOf(RelativeDistinguishedName(listOf(Asn1.Sequence {
        +ObjectIdentifier("2.5.4.3")
        +Asn1Primitive(Asn1Element.Tag(12u, false), "W".encodeToByteArray())
    })))
    private val basicConstraints = X509CertificateExtension(ObjectIdentifier("2.5.29.19"), Asn1.Sequence { })
    /**
     * A real JDK EC key, so the decoder sees a genuine SubjectPublicKeyInfo with an algorithm
     * identifier and a BIT STRING.
     */
    private val publicKey = CryptoPublicKey.decodeFromDer(KeyPairGenerator.getInstance("EC").generateKeyPair().public.encoded)

    private fun attribute(oid: String, value: Int) = Pkcs10CertificationRequestAttribute(ObjectIdentifier(oid), Asn1.Int(value))

    @Test
    fun extensionsBecomeOneExtensionRequestAttributeAndEncodeAsTheHashInput() {
        val given = attribute("1.2.3", 1)
        // With no extensions, the given attributes pass through unchanged; with one, an
        // extensionRequest attribute is added after them, as the next assertion shows.
        assertEquals(listOf(given), AttestationHashInput(subject, listOf(), attributes = listOf(given)).attributes)
        assertEquals(listOf(given.oid, KnownOIDs.extensionRequest),
            AttestationHashInput(subject, listOf(basicConstraints), attributes = listOf(given)).attributes.map { it.oid })

        // Pins the exact DER of an input built from the subject, one extension and default values,
        // so any change to field order, tagging or defaults fails here.
        assertEquals("302F020100300C310A300806035504030C0157A01C301A06092A864886F70D01090E310D300B30090603551D1304023000",
            AttestationHashInput(subject, listOf(basicConstraints)).encodeToDer().joinToString("") { "%02X".format(it) })
    }

    @Test
    fun decodingGivesBackTheInputAndRejectsAWrongAttributeTagOrTrailingElements() {
        val input = AttestationHashInput(subject, listOf(basicConstraints), 0, listOf(attribute("1.2.3", 1)))
        assertEquals(input, AttestationHashInput.decodeFromDer(input.encodeToDer()))

        val children = input.encodeToTlv().children
        // Keeps the first two children and puts the attributes into a plain, untagged SET;
        // decoding must refuse the missing tag.
        val untagged = Asn1.Sequence { +children[0]; +children[1]; +Asn1.SetOf { input.attributes.forEach { +it } } }
        assertThrows(Asn1StructuralException::class.java) { AttestationHashInput.decodeFromDer(untagged.derEncoded) }
        // One surplus INTEGER after the last child must make decoding fail rather than be ignored.
        val trailing = Asn1Sequence(children + Asn1.Int(0))
        assertThrows(Asn1StructuralException::class.java) { AttestationHashInput.decodeFromDer(trailing.derEncoded) }
    }

    @Test
    fun toTbsCsrAppendsTheProofInCanonicalOrderAndRefusesADuplicateProof() {
        val long = attribute("1.2.840.113549.1.9.7", 1)
        // The arc 128 encodes as two bytes 81 00, so after the shared 2A this attribute's next
        // byte is 0x81, negative as a signed byte; a signed comparison would wrongly sort it
        // before the proof's 0x03.
        val high = attribute("1.2.128", 1)
        val short = attribute("1.2.4", 1)
        val proof = attribute("1.2.3.4", 2)
        val input = AttestationHashInput(subject, attributes = listOf(long, high, short))
        val tbs = input.toTbsCsr(publicKey, proof)
        // shorter encodings first, then the first differing byte read unsigned (0x03 < 0x81)
        assertEquals(listOf(short, proof, high, long), tbs.attributes)

        // A proof whose OID is already among the attributes is refused, even though its value (2)
        // differs from the existing one (1).
        assertThrows(IllegalArgumentException::class.java) { input.toTbsCsr(publicKey, attribute("1.2.128", 2)) }
    }

    @Test
    fun bothProofVariantsGiveTheirTbsCsr() {
        val tbs = AttestationHashInput(subject, listOf(basicConstraints)).toTbsCsr(publicKey, attribute("1.2.3", 1))
        // Hashed wraps the TbsCsr itself, so its data encodes to exactly the TbsCsr's DER.
        val hashed = AttestationProof.Hashed(tbs)
        assertSame(tbs, hashed.tbsCsr)
        assertArrayEquals(tbs.encodeToDer(), hashed.data.encodeToDer())

        // Eight zero bytes stand in as the signature; only structure is checked, so Signed must
        // expose the request's TbsCsr as its first child.
        val signed = AttestationProof.Signed(Pkcs10CertificationRequest(tbs, ObjectIdentifier("1.2.840.10045.4.3.2"), ByteArray(8)))
        assertSame(tbs, signed.tbsCsr)
        assertEquals(tbs.encodeToTlv(), signed.data.encodeToTlv().children[0])
    }
}
