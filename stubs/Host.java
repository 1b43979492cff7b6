// Stand-in for the program that loads this bundle: it serves ConfigurationService from the
// *.properties files of a folder and runs the bundle in a real Apache Felix framework.
import com.calralia.config.ConfigurationService;

import java.io.File;
import java.io.FileReader;
import java.util.Map;
import java.util.Properties;

import org.apache.felix.framework.Felix;
import org.osgi.framework.Constants;

public class Host
{
	public static void main(String[] lArgs) throws Exception
	{
		Felix aFelix = new Felix(Map.of(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, "com.calralia.config", Constants.FRAMEWORK_STORAGE, "target/felix-host", Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT));
		aFelix.start();
		File aFolder = new File(lArgs[0]);
		aFelix.getBundleContext().registerService(ConfigurationService.class, new ConfigurationService()
		{
			public Properties getFile(String sFile)
			{
				return impl_read(new File(aFolder, sFile));
			}

			public String getProperty(String sKey)
			{
				Properties lProps = new Properties();
				for (File aFile : aFolder.listFiles((aDir, sName) -> sName.endsWith(".properties")))
					lProps.putAll(impl_read(aFile));
				return lProps.getProperty(sKey);
			}
		}, null);
		try
		{
			aFelix.getBundleContext().installBundle(new File(lArgs[1]).toURI().toString()).start();
			System.in.read();
		}
		finally
		{
			aFelix.stop();
			aFelix.waitForStop(0);
		}
	}

	private static Properties impl_read(File aFile)
	{
		Properties lProps = new Properties();
		try (FileReader aReader = new FileReader(aFile))
		{
			lProps.load(aReader);
		}
		catch (Exception ex)
		{
		}
		return lProps;
	}
}
