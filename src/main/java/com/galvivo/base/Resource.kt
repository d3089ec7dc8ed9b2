/*
 * Looks up Android resources by name in the calling context's package, reads and writes files
 * through FileStorage, and turns an XML stream into a JSONObject. readXmlToJSON runs a SAX parse
 * with SAXJsonParser, which keeps a stack of JSONObjects. Each start tag pushes a new object
 * holding its attributes as "@name" keys, and character data builds up under the text key. Each
 * end tag pops the object and attaches it to the object below under the element's local name. At
 * endDocument the root object is taken off the stack as the result.
 */
package com.galvivo.base

import android.content.Context
import com.prilerex.hivecore.FileStorage
import com.prilerex.hivecore.HiveContext
import java.io.File
import java.io.InputStream
import java.lang.reflect.Field
import javax.xml.parsers.SAXParserFactory
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.xml.sax.Attributes
import org.xml.sax.SAXException
import org.xml.sax.SAXParseException
import org.xml.sax.helpers.DefaultHandler

object Resource {
    /**
     * getIdentifier returns 0 when no resource of that name and type exists in the context's
     * package, so each of these id lookups yields 0 for an unknown name.
     */
    fun getAnimId(context: Context, name: String): Int {
        return context.resources.getIdentifier(name, "anim", context.packageName)
    }

    fun getDrawableId(context: Context, name: String): Int {
        return context.resources.getIdentifier(name, "drawable", context.packageName)
    }

    fun getViewId(context: Context, name: String): Int {
        return context.resources.getIdentifier(name, "id", context.packageName)
    }

    fun getLayoutId(context: Context, name: String): Int {
        return context.resources.getIdentifier(name, "layout", context.packageName)
    }

    fun getStringId(context: Context, name: String): Int {
        return context.resources.getIdentifier(name, "string", context.packageName)
    }

    fun getDimenId(context: Context, name: String): Int {
        return context.resources.getIdentifier(name, "dimen", context.packageName)
    }

    /**
     * The id comes from the given context's package, but the size is read from
     * HiveContext.getResourceContext()'s resources.
     */
    fun getDimensionPixelSize(context: Context, name: String): Int {
        val id = getDimenId(context, name)
        return HiveContext.getResourceContext().resources.getDimensionPixelSize(id)
    }

    /**
     * Loads the package's generated R$styleable class by reflection and returns the static int
     * array field whose name matches exactly. No match, a missing class or a failed cast all end
     * in null.
     */
    fun getResourceDeclareStyleableIntArray(context: Context, name: String): IntArray? {
        try {
            val c = Class.forName(context.packageName + ".R\$styleable")
            for(field:Field in c.fields) {
                if (field.name == name) {
                    return field.get(null) as IntArray
                }
            }
        } catch (ignore:Throwable) {

        }
        return null
    }

    /**
     * Uses HiveContext.getResourceContext() rather than a caller-supplied context.
     */
    fun getString(name: String): String? {
        return getString(HiveContext.getResourceContext(), name)
    }

    fun getString(context: Context, name: String): String? {
        val id = getStringId(context, name)
        // A non-positive id means getIdentifier found nothing, so null is returned instead of
        // letting getString throw.
        if (id <= 0) return null
        return context.resources.getString(id)
    }

    fun getString(context: Context, name: String, vararg obj: Any?): String? {
        val id = getStringId(context, name)
        if (id <= 0) return null
        return context.resources.getString(id, *obj)
    }

    fun getColorId(context: Context, name: String): Int {
        return context.resources.getIdentifier(name, "color", context.packageName)
    }

    /**
     * There is no zero check here, so an unknown name passes id 0 to getColor, which throws
     * Resources.NotFoundException.
     */
    fun getColor(context: Context, name: String): Int {
        val id = getColorId(context, name)
        return context.resources.getColor(id)
    }

    @JvmOverloads
    fun openRawResource(context: Context, name: String, defType: String = "raw"): InputStream? {
        val id: Int = context.resources.getIdentifier(name, defType, context.packageName)
        if (id <= 0) return null
        return context.resources.openRawResource(id)
    }

    /**
     * 判断内部存储某个文件是否存在
     */
    fun isExistFile(context: Context, fileName: String): Boolean {
        return FileStorage.isExistFile(File(context.filesDir, fileName))
    }

    /**
     * Reads the whole stream as UTF-8 text, and use closes the reader even on failure. A null
     * stream or any read exception gives null.
     */
    fun readFile(inputStream: InputStream?): String? {
        if (inputStream == null) return null
        try {
            return inputStream.bufferedReader().use {
                return@use it.readText()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun readFile(sourceFile: File): ByteArray? {
        // A missing file returns null without reaching FileStorage.
        if (!sourceFile.exists()) return null
        return FileStorage.read(sourceFile)
    }

    /**
     * The JSON is written in compact toString form. The result is whatever FileStorage.write
     * reports.
     */
    fun writeFile(targetFile: File, jsonObject: JSONObject): Boolean {
        return writeFile(targetFile, jsonObject.toString())
    }

    fun writeFile(targetFile: File, contents: String): Boolean {
        return FileStorage.write(targetFile, contents.toByteArray())
    }

    fun readXmlToJSON(input: InputStream): JSONObject? {
        try {
            val spf = SAXParserFactory.newInstance()
            // Namespace awareness makes the parser fill localName, which endElement uses as the
            // JSON key.
            spf.isNamespaceAware = true
            // Do not resolve external entities
            try {
                spf.setFeature("http://xml.org/sax/features/external-general-entities", false)
                spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
            } catch (ignore: Exception) {
            }
            val saxParser = spf.newSAXParser()
            val saxParser1 = SAXJsonParser()
            saxParser.parse(input, saxParser1)
            return saxParser1.json
        } catch (e: Exception) {
            // Any exception, including the one fatalError rethrows, makes the whole conversion
            // return null.
            return null
        }
    }

    private class SAXJsonParser : DefaultHandler() {
        internal var json: JSONObject = JSONObject()
        internal var stack = ArrayList<JSONObject>()
        fun attributeName(name: String): String {
            return "@".plus(name)
        }

        /**
         * A fresh root object sits at index 0. After the document ends it holds the top element
         * under its local name.
         */
        override fun startDocument() {
            stack = ArrayList()
            stack.add(0, JSONObject())
        }

        override fun endDocument() {
            json = stack.removeAt(0)
        }

        override fun startElement(uri: String?, localName: String?, qName: String?, attributes: Attributes?) {
            val o = JSONObject()
            // Elvis binds tighter than >, so this reads (length ?: 0) > 0. For example, <item
            // id="3"> starts as {"@id":"3"}.
            if (attributes?.length ?: 0 > 0) {
                for (i in 0 until attributes!!.length) {
                    val attr = attributeName(attributes.getLocalName(i))
                    val value = attributes.getValue(i)
                    try {
                        o.put(attr, value)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
            stack.add(0, o)
        }

        override fun endElement(uri: String?, localName: String?, qName: String?) {
            // Trims chars <= ' ' from both ends, so "\n hi \n" becomes "hi". An object whose only
            // key is the text key collapses to that string: <n> Bob </n> becomes "n":"Bob", and
            // <a> </a> becomes "". When other keys exist, empty text is dropped. An element with
            // no text stays {}.
            var value:Any = stack.removeAt(0)
            try {
                val current: JSONObject = value as JSONObject
                if (current.has(TEXTKEY)) {
                    var text:String = current.getString(TEXTKEY)
                    var end = text.length-1
                    var start = 0
                    var more = true
                    while(start<=end && more) {
                        if(text[start]<=' ') {
                            start += 1
                        } else {
                            more = false
                        }
                    }
                    more = true
                    while(end>=start && more) {
                        if(text[end]<=' ') {
                            end -= 1
                        } else {
                            more = false
                        }
                    }
                    text = text.subSequence(start, end + 1).toString()
                    if (current.length() == 1)
                        value = text
                    else if (text.isEmpty())
                        current.remove(TEXTKEY)
                }
                // Repeated sibling names become an array. For <r><i>1</i><i>2</i><i>3</i></r>, the
                // first i is stored as "1", the second turns it into ["1","2"], and the third
                // appends to give ["1","2","3"].
                val parent: JSONObject = stack[0]
                if (!parent.has(localName)) {
                    parent.put(localName, value)
                }
                else {
                    val pvalue = parent.get(localName)
                    if (pvalue is JSONArray) {
                        pvalue.put(value)
                    }
                    else {
                        parent.put(localName, JSONArray())
                        parent.getJSONArray(localName).put(pvalue)
                        parent.getJSONArray(localName).put(value)
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        /**
         * SAX may deliver one text run in several calls, so each chunk is appended to the existing
         * text. Text split around child elements is joined into one value.
         */
        override fun characters(ch: CharArray?, start: Int, length: Int) {
            val parent: JSONObject = stack[0]

            try {
                val text = (if (parent.has(TEXTKEY)) parent.getString(TEXTKEY) else "").plus(if (ch != null) String(ch,start,length) else null)
                parent.put(TEXTKEY, text)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }


        /**
         * Warnings and recoverable errors are only printed and parsing continues. fatalError
         * rethrows, which aborts the parse.
         */
        @Throws(SAXException::class)
        override fun warning(e: SAXParseException) {
            System.out.println("warning  e=" + e.message)
        }

        @Throws(SAXException::class)
        override fun error(e: SAXParseException) {
            System.err.println("error  e=" + e.message)
        }

        @Throws(SAXException::class)
        override fun fatalError(e: SAXParseException) {
            System.err.println("fatalError  e=" + e.message)
            throw e
        }

        companion object {
            // Key under which an element's text content is collected
            internal val TEXTKEY: String = "_text"
        }
    }
}
