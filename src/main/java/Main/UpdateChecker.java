package Main;

import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class UpdateChecker {
	
	private PingNachricht plugin;
	
	private String url;
	
	private String version;
	
	private String link;
	
	
	public UpdateChecker(PingNachricht plugin, String url){
		
		this.plugin = plugin;
		this.url = url;
		
	}
	
	/**
	 * Reads the files feed over HTTP (the JVM's proxy settings apply) and takes its first item, the
	 * newest file: the version number in its title ("PingNachricht v1.4" gives 1.4) and its link.
	 * True when that version differs from the one in plugin.yml. When the feed can't be read, why
	 * is logged and the answer is false.
	 */
	public boolean updateNeedet(){
		
		try (InputStream in = new URL(this.url).openStream()){
			
			// das erste item ist die neueste Datei
			Element item = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("item").item(0);
			
			Matcher number = Pattern.compile("\\d+(\\.\\d+)*").matcher(item.getElementsByTagName("title").item(0).getTextContent());
			
			number.find();
			
			this.version = number.group();
			this.link = item.getElementsByTagName("link").item(0).getTextContent().trim();
			
			return !this.version.equals(this.plugin.getDescription().getVersion());
			
		} catch (Exception e) {
			
			this.plugin.getLogger().warning("Update check failed: " + e);
			
			return false;
			
		}
		
	}
	
	public String getVersion(){
		
		return this.version;
		
	}
	
	public String getlink(){
		
		return this.link;
		
	}

}
