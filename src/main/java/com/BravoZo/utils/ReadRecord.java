/*
 * Loads saved device records, the local PTZ step and the event list from XML files, passing each
 * open stream to ReadXML, which parses and closes it. Each method creates the file if it is
 * missing and returns its default. The next call then finds an empty file, which ReadXML fails to
 * parse and turns into an empty list or a step of 5.
 */
package com.BravoZo.utils;

import com.BravoZo.entity.PlayNode;
import com.BravoZo.entity.StreamData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReadRecord
{
	public static ArrayList<PlayNode> readHistoryRecord(String xmlName)
	{
		ArrayList<PlayNode> records = new ArrayList<PlayNode>();
		
		try
		{
			File file = new File(xmlName);
			if(!file.exists())
			{
				// A missing file yields an empty list; an IOException here or while opening, such
				// as from a missing parent folder, is printed and also gives the empty list.
				file.createNewFile();
			}else{
				FileInputStream inStream = new FileInputStream(file);
				records = ReadXML.ReadoutXML(inStream);				
			}
			
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return records;
	}
	
	public static List<PlayNode> readRecord(String xmlName)
	{
		List<PlayNode> percords = new ArrayList<PlayNode>();
		
		try
		{
			File file = new File(xmlName);
			if(!file.exists())
			{
				file.createNewFile();
			}else{
				FileInputStream inStream = new FileInputStream(file);
				percords = ReadXML.ReadoutXML(inStream);				
			}
			
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return percords;
	}	
	
	/**
	 * 读本地配置包括ptz步长
	 * @param xmlName
	 * @return
	 */
	public static int readLocalConfig(String xmlName)
	{
		int ptzStep = 5;		
		try
		{
			File file = new File(xmlName);
			if(!file.exists())
			{
				file.createNewFile();
			}else{
				FileInputStream inStream = new FileInputStream(file);
				ptzStep = ReadXML.ReadLocalConfig(inStream);				
			}
			
		} catch (IOException e)
		{			
			ptzStep = 5;
		}
		
		return ptzStep;
	}
		
	public static void readEventRecord()
	{
		try
		{
			File file = new File(StreamData.EventXmlname);
			if(!file.exists())
			{
				file.createNewFile();
			}else{
				FileInputStream inStream = new FileInputStream(file);
				// The static eventList is replaced only when the file exists; a missing file
				// leaves it untouched.
				StreamData.eventList = ReadXML.ReadoutEventXML(inStream);				
			}
			
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
